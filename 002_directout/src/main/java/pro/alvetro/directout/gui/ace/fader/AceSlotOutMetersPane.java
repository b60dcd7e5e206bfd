package pro.alvetro.directout.gui.ace.fader;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.directout.facade.ace.channel.AceChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

/**
 * Meter strip for one slot's output channels. Selection is always enabled, and mute colours follow
 * the global slots mute-all state.
 */
public class AceSlotOutMetersPane extends AceSlotMetersPane {

  private BooleanProperty showPopupFaders;

  private Wrapper<PropertyFX> muteAllProperty;
  private ReadOnlyBooleanProperty muteAllTrigger;
  private WeakInvalidationListener muteAllPropertyListener;
  private WeakInvalidationListener muteAllListener;

  public AceSlotOutMetersPane(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
    super(virtualDeviceFX, slotIdx);
  }

  public AceSlotOutMetersPane(VirtualDeviceFX virtualDeviceFX, int slotIdx, boolean manageInvisibleFaders) {
    super(virtualDeviceFX, slotIdx, manageInvisibleFaders);
  }


  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    showPopupFaders = new SimpleBooleanProperty(true);

    // As in the base class, at most 8 output channels fit the allocated faders.
    for (int i=0; i < channels.size(); i++) {
      AceChannelFX channel = channels.get(i);
      // One popup fader per channel, captured directly by its click handler instead of being kept
      // in popUpFaders.
      AceOutputFader   fader   = new AceOutputFader(channel);

      ProdigyStdCompactFader compactFader = faders[i];
      DrawableShape back = (DrawableShape) compactFader.getLayer("back").getElements()[0];

      int channelIndex = i;
      back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
          if (isShowPopupFaders() && compactFader.isSelectionEnabled() && back.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
            int channelNum = channelIndex+1; //channel numbers are shown 1-based
            GUIHelper.showFaderPopUp(this, fader, back, "S" + (slotIdx + 1) + "-" + channelNum);
          }
      });

    }
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    super.linkToProperties(virtualDeviceFX);
    //mute all
    muteAllProperty = new Wrapper<>(null);
    // A set trigger paints every mute red; a cleared one paints them gray.
    InvalidationListener muteAllListenerStrong = observable -> {
      if (muteAllTrigger.get()) {
        for(ProdigyStdCompactFader fader : faders) {
          fader.setMuteRed();
        }
      } else {
        for(ProdigyStdCompactFader fader : faders) {
          fader.setMuteGray();
        }
      }
    };
    // Listeners are registered weakly. The strong reference held here keeps them alive as long as
    // this pane; without it they could be collected and stop firing.
    storeStrongReference(muteAllListenerStrong);
    muteAllListener = new WeakInvalidationListener(muteAllListenerStrong);

    InvalidationListener muteAllPropertyList = observable -> {
      PropertyFX theProperty = muteAllProperty.value;
      Boolean isMuteAll = (Boolean)theProperty.getValue(Boolean.class);
      // When mute-all is released, each fader re-reads its own mute state.
      if(!isMuteAll) {
        for(ProdigyStdCompactFader fader : faders) {
          fader.onMuteChanged();
        }
      }
    };
    storeStrongReference(muteAllPropertyList);
    muteAllPropertyListener = new WeakInvalidationListener(muteAllPropertyList);
  }

  @Override
  public void updateStatus() {
    super.updateStatus();
    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
    // The device must already have an AceHome registered in the service map.
    AceHome home = (AceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
    // Detach from the previous trigger and property first, so repeated updateStatus calls do not
    // stack duplicate listeners.
    if(muteAllTrigger !=null) {
      muteAllTrigger.removeListener(muteAllListener);
    }
    // Requires linkToProperties to have created the wrapper beforehand.
    if(muteAllProperty.value != null) {
      muteAllProperty.value.valueProperty().removeListener(muteAllPropertyListener);
    }
    muteAllTrigger = home.getSlotsMuteAllTrigger();
    muteAllTrigger.addListener(muteAllListener);
    muteAllProperty.value = virtualDeviceFX.getProperty("muteAllSlots");
    muteAllProperty.value.valueProperty().addListener(muteAllPropertyListener);
    // Applies the current mute-all value now instead of waiting for the next change.
    muteAllPropertyListener.invalidated(null);
  }

  @Override
  protected void check() {
    // Output faders are selectable for every module type.
    enabledFadersSelection(true);
  }

  @Override
  protected ObservableIntegerValue getValidChannelsObservable(VirtualDeviceFX virtualDeviceFX) {
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slotIdx);
    return slotFacade.outputValidChannelsProperty();
  }

  @Override
  protected <C extends AceChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    return (List<C>) theFacade.getSlotOutputChannels(slotIdx);
  }

  @Override
  protected void enabledFadersSelection(boolean enable) {
    // Unlike the input pane, microphonic metering is left untouched here.
    for (ProdigyStdCompactFader cf : faders) {
      cf.setSelectionEnabled(enable); //allow clicking to open the popup fader
    }
  }

  public BooleanProperty showPopupFadersProperty() {
    return showPopupFaders;
  }

  public boolean isShowPopupFaders() {
    return showPopupFaders.get();
  }

  public void setShowPopupFaders(boolean showPopupFaders) {
    this.showPopupFaders.set(showPopupFaders);
  }
}
