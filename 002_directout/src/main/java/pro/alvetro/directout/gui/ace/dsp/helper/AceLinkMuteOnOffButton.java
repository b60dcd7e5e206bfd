/*
 * Toggle button that links the mutes of two DSP channels. linkToProperties reads the channels
 * stored under "first" and "second", keeps their mute-linked properties for updateStatus, and
 * installs a click handler that changes only those flags. The button's selected state is then
 * recomputed from both flags rather than set directly by the click.
 */
package pro.alvetro.directout.gui.ace.dsp.helper;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.input.MouseButton;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.link.LinkDetailOnOffButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceLinkMuteOnOffButton extends LinkDetailOnOffButton {

    @DefaultListenable
    private ReadOnlyBooleanProperty firstMuteLinked;
    @DefaultListenable
    private ReadOnlyBooleanProperty secondMuteLinked;

    public AceLinkMuteOnOffButton(VirtualDeviceFX virtualDeviceFX, AceDspChannelFX first, AceDspChannelFX second) {
        super(virtualDeviceFX, first, second);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final AceDspChannelFX first = (AceDspChannelFX) (getParameters().get("first"));
        final AceDspChannelFX second = (AceDspChannelFX) (getParameters().get("second"));
        this.firstMuteLinked = first.muteLinkedProperty();
        this.secondMuteLinked = second.muteLinkedProperty();

        // Only the primary button acts, and the target state is the inverse of the current one.
        // When linking and the link facade reports the first channel as link-enabled, a warning is
        // shown first. Only its confirmation action sets both flags and copies the first channel's
        // mute onto the second. Unlinking clears both flags at once.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                final boolean selected = !isSelected();
                if (selected) {
                    final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                    final AceLinkFacade linkHelper = theFacade.getLinkFacade();
                    if (linkHelper.isLinkEnabled(first)) {
                        // The cast requires the button to sit in a PopOver. Auto-hide is turned
                        // off before the warning is shown and turned back on after showWarning
                        // returns.
                        PopOver window = (PopOver) getScene().getWindow();
                        window.setAutoHide(false);
                        String message = "'" + second.getLabel() + "' mute will be copied from '" + first.getLabel() + "' mute.";
                        GUICommandInvoker.showWarning(window, "Warning!", message,
                                () -> {
                                    first.setMuteLinked(true);
                                    second.setMuteLinked(true);
                                    linkHelper.copyMute(first, second);
                                });
                        window.setAutoHide(true);
                    } else {
                        first.setMuteLinked(true);
                        second.setMuteLinked(true);
                    }
                } else {
                    first.setMuteLinked(false);
                    second.setMuteLinked(false);
                }
            }
        });
    }

    @Override
    public void updateStatus() {
        // Selected only while both channels report their mute as linked.
        setSelected(firstMuteLinked.get() && secondMuteLinked.get());
    }
}
