package pro.alvetro.directout.gui.ace.fader;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultCenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.directout.facade.ace.channel.AceChannelFX;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

/**
 * Base pane with eight compact faders for one hardware slot. Subclasses supply the channel list,
 * the valid-channel count and how selection is enabled per module.
 */
public abstract class AceSlotMetersPane extends DefaultCenterVirtualDeviceFXComponent {

  private static final String PARAMETER_IDX = "idx";
  private static final String PARAMETER_MANAGE_INVISIBLE_FADERS = "manageInvisibleFaders";

  private static final double CHANNEL_GAP = 5;
  private static final double DEFAULT_HEIGHT = 90;


  protected ProdigyStdCompactFader[] faders;
  protected Wrapper<RegularFader<?>>[] popUpFaders;
  protected List<AceChannelFX> channels;


  @DefaultListenable
  protected ReadOnlyObjectProperty<ASMData.SlotType> module;
  @DefaultListenable
  protected ObservableIntegerValue validChannels;

  protected int slotIdx;

  public AceSlotMetersPane(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
    this(virtualDeviceFX, slotIdx, true);
  }

  public AceSlotMetersPane(VirtualDeviceFX virtualDeviceFX, int slotIdx, boolean manageInvisibleFaders) {
    super(virtualDeviceFX,
      new DefaultControlParameter(PARAMETER_IDX, slotIdx),
      new DefaultControlParameter(PARAMETER_MANAGE_INVISIBLE_FADERS, manageInvisibleFaders));
  }

  public void setup(VirtualDeviceFX virtualDeviceFX) {
    setGap(CHANNEL_GAP);
    // slotIdx must be set before getChannelList, because the subclasses use it to pick the slot's
    // channels.
    slotIdx     = (int) getParameters().get(PARAMETER_IDX);
    channels    = getChannelList(virtualDeviceFX);
    // Always 8 faders, whatever the channel count. updateStatus hides the ones without a channel.
    popUpFaders = new Wrapper[8];
    faders      = new ProdigyStdCompactFader[8];
    // The preferred height must be set before the loop, because each fader's scaleY is derived
    // from it.
    GUIHelper.setPrefHeight(this, DEFAULT_HEIGHT);
    getSkins().clear();
    for(int i=0; i<8; i++) {
      ProdigyStdCompactFader fader = new ProdigyStdCompactFader();
      // Stretches each fader to the pane height. For example, a fader 180 high in a 90 pane gets
      // scaleY 0.5.
      fader.setScaleY(getPrefHeight() /fader.getHeight());
      // Selection stays off until the subclass's check() enables it.
      fader.setSelectionEnabled(false);
      addSkins(fader);
      faders[i]=fader;
    }
    updatePaneWidth(computeWidth(getSkins()));
    // Clears the selection highlight on every fader when the pointer leaves the pane.
    setOnMouseExited(event -> {
      for (ProdigyStdCompactFader fader:faders) {
        DrawableLayer selection = fader.getLayer("selection");
        selection.setVisible(false);
      }
    });
  }


  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slotIdx);

    validChannels = getValidChannelsObservable(virtualDeviceFX);
    module = slotFacade.moduleProperty();
  }

  /**
   * check() runs first, so selection and metering modes are set before visibility changes.
   * linkToProperties must already have run, or validChannels is null.
   */
  public void updateStatus() {
    check();
    for(int i=0; i<faders.length; i++) {
      ProdigyStdCompactFader fader = faders[i];
      if(i >= channels.size()) {
        fader.setAllVisible(false);
      } else {
        AceChannelFX channel = channels.get(i);
        fader.setChannelFX(channel);
        int currentValid = validChannels.get();
        // Only the first validChannels faders are shown. For example, with 4 valid channels,
        // faders 0-3 are visible and 4-7 are hidden.
        boolean allVisible   = i < currentValid;
        fader.setAllVisible(allVisible);
      }
    }
    layoutSkins();
  }

  @Override
  protected void layoutSkins() {
    boolean manageInvisibleFaders = (boolean) getParameters().get(PARAMETER_MANAGE_INVISIBLE_FADERS);
    ObservableList<Skin> skins = getSkins();
    if(manageInvisibleFaders) {
      //we have to handle all faders independently from their visibility
      updatePaneWidth(computeWidth(skins));
      super.layoutSkins();
      requestRedraw();
    } else {
      //we have to handle only the visible faders
      List<Skin> visibleSkins = new ArrayList<>();
      for (Skin skin:skins) {
        if(skin.isAllVisible()) {
          visibleSkins.add(skin);
        }
      }
      // When every fader is visible, both modes lay out the same way.
      if(visibleSkins.size()==skins.size()) {
        updatePaneWidth(computeWidth(skins));
        super.layoutSkins();
        requestRedraw();
      } else {
        //this part of code only manage faders that are visible
        double gap    = getGap();
        double width  = computeWidth(visibleSkins);
        updatePaneWidth(width);
        // Packs the visible faders left to right. Hidden faders keep their old x but take no
        // width.
        double x=0;
        for (Skin skin:visibleSkins) {
          skin.setX(x);
          x+=skin.getCurrentWidth()+gap;
        }
        requestRedraw();
      }
    }
  }

  /**
   * Side effect: rescales each rescalable skin to the pane height. Gaps go between skins only. For
   * example, three skins 20 wide with gap 5 give 70. An empty list gives 0.
   */
  private double computeWidth(List<Skin> skins) {
    double gap    = getGap();
    double height = getPrefHeight();
    double width  = 0;
    for (Skin skin:skins) {
      if(skin.isRescale()) {
        skin.setScale(height / skin.getHeight());
      }
      width+=skin.getCurrentWidth()+gap;
    }
    if(!skins.isEmpty()) {
      width-=gap;
    }
    return width;
  }

  /**
   * Pins min, pref and max to the same value, so the parent layout can neither stretch nor squeeze
   * the pane.
   */
  private void updatePaneWidth(double width) {
    setMinWidth(width);
    setPrefWidth(width);
    setMaxWidth(width);
  }

  protected abstract void check();
  protected abstract void enabledFadersSelection(boolean enable);
  protected abstract ObservableIntegerValue getValidChannelsObservable(VirtualDeviceFX virtualDeviceFX);
  protected abstract <C extends AceChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX);

}
