/*
 * Builds the output-meter pane for one hardware slot, adding a pop-up fader to each compact fader
 * and tracking the device's "mute all slots" state. setup attaches a click handler per channel,
 * and linkToProperties creates the two mute listeners and the holder for the mute property.
 * updateStatus then moves those listeners onto the current home trigger and device property.
 * linkToProperties must run before updateStatus, because updateStatus reads muteAllProperty, which
 * linkToProperties creates. The channel list and the valid-channel count both come from this
 * slot's output entries in the device facade.
 */
package pro.alvetro.directout.gui.maven.fader;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.facade.maven.channel.MavenChannelFX;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

public class MavenSlotOutMeterPane extends MavenSlotMetersPane {

  /**
   * Holds the device's "muteAllSlots" property, so the listener lambda always reads whichever
   * property updateStatus last attached to.
   */
  private Wrapper<PropertyFX> muteAllProperty;
  /**
   * Trigger from the device home, kept so updateStatus can detach its listener before switching to
   * a new trigger.
   */
  private ReadOnlyBooleanProperty muteAllTrigger;
  private WeakInvalidationListener muteAllPropertyListener;
  private WeakInvalidationListener muteAllListener;

  public MavenSlotOutMeterPane(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
    super(virtualDeviceFX, slotIdx);
  }

  /**
   * Channels and faders are paired by index, so faders must have at least as many entries as
   * channels.
   */
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    for (int i = 0; i < channels.size(); i++) {
      MavenChannelFX channel = channels.get(i);
      MavenOutputFader fader = new MavenOutputFader(channel);
      ProdigyStdCompactFader compactFader = faders[i];
      // The first element of the "back" layer is both the click target and the anchor for the
      // pop-up.
      DrawableShape back = (DrawableShape) compactFader.getLayer("back").getElements()[0];
      int finalI = i;
      back.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
        // Opens the pop-up only for primary-button clicks inside the shape while selection is
        // enabled.
        if (compactFader.isSelectionEnabled() && back.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
          // Labels are one-based; for slotIdx 0 and i 2, the pop-up title is "S1-3".
          int channelNum = finalI+1;
          GUIHelper.showFaderPopUp(this, fader, back, "S"+(slotIdx+1)+"-"+channelNum);
        }
      });
    }
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    super.linkToProperties(virtualDeviceFX);
    muteAllProperty = new Wrapper(null);
    // Paints every fader's mute red while the trigger is true and gray otherwise.
    InvalidationListener muteAllListenerStrong = (observable) -> {
      if (muteAllTrigger.get()) {
        for (ProdigyStdCompactFader fader : faders) {
          fader.setMuteRed();
        }
      } else {
        for (ProdigyStdCompactFader fader : faders) {
          fader.setMuteGray();
        }
      }
    };
    // WeakInvalidationListener holds its target only weakly, so the lambda is first handed to
    // storeStrongReference to keep it referenced elsewhere.
    storeStrongReference(muteAllListenerStrong);
    muteAllListener = new WeakInvalidationListener(muteAllListenerStrong);
    InvalidationListener muteAllPropertyList = (observable) -> {
      PropertyFX theProperty = muteAllProperty.value;
      Boolean isMuteAll = theProperty.getValue(Boolean.class);
      // A cleared mute-all lets each fader refresh its own mute display; while mute-all is set,
      // the colour comes from the trigger listener instead.
      if (!isMuteAll) {
        for (ProdigyStdCompactFader fader : faders) {
          fader.onMuteChanged();
        }
      }
    };
    storeStrongReference(muteAllPropertyList);
    muteAllPropertyListener = new WeakInvalidationListener(muteAllPropertyList);
  }

  public void updateStatus() {
    super.updateStatus();
    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
    BasicMavenHome home = (BasicMavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
    // Detaching the old listeners first means repeated calls leave exactly one listener on each
    // source.
    if (muteAllTrigger != null) {
      muteAllTrigger.removeListener(muteAllListener);
    }
    if (muteAllProperty.value != null) {
      muteAllProperty.value.valueProperty().removeListener(muteAllPropertyListener);
    }
    muteAllTrigger = home.getSlotsMuteAllTrigger();
    muteAllTrigger.addListener(muteAllListener);
    muteAllProperty.value = virtualDeviceFX.getProperty("muteAllSlots");
    muteAllProperty.value.valueProperty().addListener(muteAllPropertyListener);
    // Runs the property check once at once, so faders match the current value without waiting for
    // a change; the listener ignores its argument, so null is acceptable.
    muteAllPropertyListener.invalidated(null);
  }

  protected void check() {
    // Enables selection on every fader, which the click handler in setup requires.
    enabledFadersSelection(true);
  }

  protected ObservableIntegerValue getValidChannelsObservable(VirtualDeviceFX virtualDeviceFX) {
    BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
    MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slotIdx);
    return slotFacade.outputValidChannelsProperty();
  }

  protected <C extends MavenChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
    BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
    return (List<C>) theFacade.getSlotOutputChannels(slotIdx);
  }

  protected void enabledFadersSelection(boolean enable) {
    for (ProdigyStdCompactFader cf : faders) {
      cf.setSelectionEnabled(enable);
    }
  }


}
