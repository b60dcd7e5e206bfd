/*
 * Shows a toggle that links or unlinks the mute of a pair of DSP channels. linkToProperties stores
 * each channel's mute-linked property for updateStatus and wires a primary-click handler that
 * changes both channels' flags together. If linking is enabled for the first channel, switching on
 * raises a warning first, and only confirmation sets the flags and copies the first channel's mute
 * to the second. updateStatus reads the stored properties, so it needs linkToProperties to have
 * been called beforehand.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.link;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.input.MouseButton;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXLinkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.link.LinkDetailOnOffButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXLinkMuteOnOffButton extends LinkDetailOnOffButton {

  @DefaultListenable private ReadOnlyBooleanProperty firstMuteLinked;

  @DefaultListenable private ReadOnlyBooleanProperty secondMuteLinked;

  public ProdigyMXLinkMuteOnOffButton(
      VirtualDeviceFX virtualDeviceFX,
      ProdigyMXDspChannelFX first,
      ProdigyMXDspChannelFX second) {
    // The parameter array is empty; the two channels are fetched later under the keys "first" and
    // "second".
    super(virtualDeviceFX, first, second, new DefaultControlParameter[0]);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    final ProdigyMXDspChannelFX first = (ProdigyMXDspChannelFX) getParameters().get("first");
    final ProdigyMXDspChannelFX second = (ProdigyMXDspChannelFX) getParameters().get("second");
    final ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();

    firstMuteLinked = first.muteLinkedProperty();
    secondMuteLinked = second.muteLinkedProperty();

    setOnMouseClicked(
        event -> {
          if (event.getButton().equals(MouseButton.PRIMARY)) {
            // The target state is the inverse of the current selection; the button's selected
            // state is not touched here and is later driven from the flags by updateStatus.
            final boolean selected = !isSelected();

            if (selected) {
              if (linkHelper.isLinkEnabled(first)) {
                // The window must be a PopOver or the cast throws ClassCastException. Auto-hide is
                // off while the warning is opened and switched back on afterwards.
                final PopOver window = (PopOver) getScene().getWindow();
                window.setAutoHide(false);

                // For labels "Out 3" and "Out 4": 'Out 4' mute will be copied from 'Out 3' mute.
                final String message = "'" + second.getLabel() + "' mute will be copied from '" + first.getLabel() + "' mute.";

                GUICommandInvoker.showWarning(window, "Warning!", message, () -> {
                  first.setMuteLinked(true);
                  second.setMuteLinked(true);

                  linkHelper.copyMute(first, second);
                });

                window.setAutoHide(true);
              } else {
                // Linking is not enabled: both flags are set without a prompt or a mute copy.
                first.setMuteLinked(true);
                second.setMuteLinked(true);
              }
            } else {
              // Unlinking always clears both sides, with no prompt and no copy.
              first.setMuteLinked(false);
              second.setMuteLinked(false);
            }
          }
        });
  }

  public void updateStatus() {
    // Both mute flags must be true for the button to show as on.
    setSelected(firstMuteLinked.get() && secondMuteLinked.get());
  }

}
