/*
 * Toggle for mute linking between two DSP channels, selected only when both channels' muteLinked
 * properties are true. linkToProperties stores those two properties and sets the primary-click
 * handler, and updateStatus depends on them, so the two are called in that order. A click writes
 * the muteLinked flags of both channels but never the selection itself, which changes only when
 * updateStatus runs.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.link;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.input.MouseButton;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.link.LinkDetailOnOffButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPLinkMuteOnOffButton extends LinkDetailOnOffButton {

    @DefaultListenable
    private ReadOnlyBooleanProperty firstMuteLinked;

    @DefaultListenable
    private ReadOnlyBooleanProperty secondMuteLinked;

    public ProdigyMPLinkMuteOnOffButton(VirtualDeviceFX virtualDeviceFX, ProdigyMPDspChannelFX first, ProdigyMPDspChannelFX second) {
        super(virtualDeviceFX, first, second);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final ProdigyMPDspChannelFX first = (ProdigyMPDspChannelFX) getParameters().get("first");
        final ProdigyMPDspChannelFX second = (ProdigyMPDspChannelFX) getParameters().get("second");
        final ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);

        firstMuteLinked = first.muteLinkedProperty();
        secondMuteLinked = second.muteLinkedProperty();

        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                boolean selected = isSelected() == false;

                if (selected) {
                    // With the pair's link enabled, turning mute linking on also copies the first
                    // channel's mute state to the second, so it waits for confirmation in the
                    // PopOver that holds this button. With no link, only the flags change.
                    if (linkHelper.isLinkEnabled(first)) {
                        final PopOver window = (PopOver) getScene().getWindow();
                        window.setAutoHide(false);

                        final String message = "'" + second.getLabel() + "' mute will be copied from '" + first.getLabel() + "' mute.";
                        GUICommandInvoker.showWarning(window, "Warning!", message, () -> {
                            // Confirming sets both flags and then copies the mute from the first
                            // channel to the second.
                            first.setMuteLinked(true);
                            second.setMuteLinked(true);
                            linkHelper.copyMute(first, second);
                        });
                        window.setAutoHide(true);
                    }
                    else {
                        first.setMuteLinked(true);
                        second.setMuteLinked(true);
                    }
                }
                else {
                    // Turning mute linking off clears both flags without a prompt or copy.
                    first.setMuteLinked(false);
                    second.setMuteLinked(false);
                }
            }
        });
    }

    @Override
    public void updateStatus() {
        // True and false yields unselected; the button shows linked only when both are true.
        setSelected(firstMuteLinked.get() && secondMuteLinked.get());
    }


}
