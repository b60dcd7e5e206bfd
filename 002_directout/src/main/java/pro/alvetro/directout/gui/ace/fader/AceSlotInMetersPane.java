package pro.alvetro.directout.gui.ace.fader;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.directout.facade.ace.channel.AceChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

/**
 * Meter strip for one slot's input channels. Meters turn microphonic and open a popup fader on
 * click only for mic-capable modules; see check().
 */
public class AceSlotInMetersPane extends AceSlotMetersPane {

  private BooleanProperty showPopupFaders;

  public AceSlotInMetersPane(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
    super(virtualDeviceFX, slotIdx);
  }

  public AceSlotInMetersPane(VirtualDeviceFX virtualDeviceFX, int slotIdx, boolean manageInvisibleFaders) {
    super(virtualDeviceFX, slotIdx, manageInvisibleFaders);
  }

  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    // Starts true. The click handlers read it on every click, so toggling it later takes effect
    // without rebuilding the handlers.
    showPopupFaders = new SimpleBooleanProperty(true);
    // The base class allocates exactly 8 faders and popup slots, so the input channel list must
    // not exceed 8 entries.
    for (int i=0; i < channels.size(); i++) {
      AceChannelFX channel = channels.get(i);

      // The slot's input channel list must hold AceInputChannelFX instances, or this cast fails.
      AceMicrophonicFader fader   = new AceMicrophonicFader((AceInputChannelFX)channel);
      popUpFaders[i] = new Wrapper(fader);

      ProdigyStdCompactFader compactFader = faders[i];
      // Clicks are taken from the first element of the compact fader's "back" layer.
      DrawableShape back = (DrawableShape) compactFader.getLayer("back").getElements()[0];

      // Copy of the loop index, so each click handler keeps its own channel.
      int channelIndex = i;
      back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
        if (isShowPopupFaders() && compactFader.isSelectionEnabled() && back.intersectsEvent(event) && event.getButton()
          .equals(MouseButton.PRIMARY)) {
          int channelNum = channelIndex+1; //channel numbers are shown 1-based
          // The popup title is 1-based for both slot and channel. For example, slotIdx 0 and
          // channelIndex 2 give "S1-3".
          GUIHelper.showFaderPopUp(this, popUpFaders[channelIndex].value, back, "S" + (slotIdx + 1) + "-" + channelNum);
        }
      });
    }
  }


  /**
   * Mic modules enable microphonic metering and click-to-popup. The other listed modules, and
   * EMPTY, disable both. A module that is not listed leaves the current state unchanged.
   */
  protected void check() {
    AceData.IOSlot currentSlot = (AceData.IOSlot) module.get();
    switch (currentSlot) {

      case MIC_HD_IO_AKM:
      case MIC_HD_IO_HYBRID:
      case MIC_HD_IO_ESS:
      case MIC8_LINE_IO_AKM:
      case MIC8_LINE_IO_HYBRID:
      case MIC8_LINE_IO_ESS:
      case MIC8_LINE_I_AKM:
      case MIC8_LINE_I_ESS:
      case MIC_HD_I_AKM:
      case MIC_HD_I_ESS:
        enabledFadersSelection(true);
        break;

      case AN8_I_AKM:
      case AN8_I_ESS:
      case AN8_IO_AKM:
      case AN8_IO_HYBRID:
      case AN8_IO_ESS:
      case AES4_IO:
      case AN8_O_AKM:
      case AN8_O_ESS:
      case AES4_SRC_IO:
      case EMPTY:
        enabledFadersSelection(false);
        break;
    }
  }


  @Override
  protected ObservableIntegerValue getValidChannelsObservable(VirtualDeviceFX virtualDeviceFX) {
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slotIdx);
    return slotFacade.inputValidChannelsProperty();
  }

  @Override
  protected <C extends AceChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    return (List<C>) theFacade.getSlotInputChannels(slotIdx);
  }

  @Override
  protected void enabledFadersSelection(boolean enable) {
    for (StdCompactFader<?> cf : faders) {
      cf.setMicrophonic(enable); //show meters as microphonic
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
