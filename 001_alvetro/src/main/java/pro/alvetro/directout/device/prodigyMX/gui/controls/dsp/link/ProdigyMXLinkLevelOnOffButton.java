/*
 * Shows a toggle that links or unlinks the level of two DSP channels together. linkToProperties
 * caches both channels' level-linked flags and installs a primary-click handler that sets or
 * clears both flags at once. When the link facade reports linking enabled for the first channel,
 * turning the link on first asks for confirmation and then copies the first channel's level onto
 * the second. updateStatus derives the selection from the cached flags, so linkToProperties must
 * run first or it will hit null fields.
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

public class ProdigyMXLinkLevelOnOffButton extends LinkDetailOnOffButton {

  @DefaultListenable private ReadOnlyBooleanProperty firstLevelLinked;

  @DefaultListenable private ReadOnlyBooleanProperty secondLevelLinked;

  public ProdigyMXLinkLevelOnOffButton(
      VirtualDeviceFX virtualDeviceFX,
      ProdigyMXDspChannelFX first,
      ProdigyMXDspChannelFX second) {
    // No extra control parameters are passed; linkToProperties later reads the two channels back
    // by the keys "first" and "second".
    super(virtualDeviceFX, first, second, new DefaultControlParameter[0]);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    final ProdigyMXDspChannelFX first = (ProdigyMXDspChannelFX) getParameters().get("first");
    final ProdigyMXDspChannelFX second = (ProdigyMXDspChannelFX) getParameters().get("second");
    final ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();

    firstLevelLinked = first.levelLinkedProperty();
    secondLevelLinked = second.levelLinkedProperty();

    setOnMouseClicked(
        event -> {
          if (event.getButton().equals(MouseButton.PRIMARY)) {
            // The wanted state is the opposite of the current selection, but the handler never
            // sets the selection itself; it changes the flags, and updateStatus reflects them.
            final boolean selected = !isSelected();

            if (selected) {
              if (linkHelper.isLinkEnabled(first)) {
                // The cast requires the button to be shown inside a PopOver window. Auto-hide is
                // turned off while the warning is opened, then restored.
                final PopOver window = (PopOver) getScene().getWindow();
                window.setAutoHide(false);

                // With labels "In 1" and "In 2" the text is: 'In 2' level will be copied from 'In
                // 1' level.
                final String message = "'" + second.getLabel() + "' level will be copied from '" + first.getLabel() + "' level.";

                // Runs only on confirmation: both flags are set before copyLevel copies the first
                // channel's level to the second.
                GUICommandInvoker.showWarning(window, "Warning!", message, () -> {
                  first.setLevelLinked(true);
                  second.setLevelLinked(true);

                  linkHelper.copyLevel(first, second);
                });

                window.setAutoHide(true);
              } else {
                first.setLevelLinked(true);
                second.setLevelLinked(true);
              }
            } else {
              first.setLevelLinked(false);
              second.setLevelLinked(false);
            }
          }
        });
  }

  public void updateStatus() {
    // Shows as on only when both channels carry the flag, so a single linked side reads as off.
    setSelected(firstLevelLinked.get() && secondLevelLinked.get());
  }

}
