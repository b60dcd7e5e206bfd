/*
 * An on/off button that links or unlinks the level of a channel pair, kept as each channel's
 * level-linked flag. linkToProperties captures both flags and installs the click handler.
 * updateStatus shows the button selected only when both flags are true, and it needs
 * linkToProperties to have run first, because the flag fields stay null until then.
 */
package pro.alvetro.directout.gui.ace.dsp.link;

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

public class AceLinkLevelOnOffButton extends LinkDetailOnOffButton
{
    /**
     * These fields hold the two channels' level-linked properties, which updateStatus reads.
     */
    @DefaultListenable
    private ReadOnlyBooleanProperty firstLevelLinked;

    @DefaultListenable
    private ReadOnlyBooleanProperty secondLevelLinked;

    public AceLinkLevelOnOffButton(VirtualDeviceFX virtualDeviceFX, AceDspChannelFX first, AceDspChannelFX second)
    {
        super(virtualDeviceFX, first, second);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
    {
        AceDspChannelFX first = (AceDspChannelFX) getParameters().get("first");
        AceDspChannelFX second = (AceDspChannelFX) getParameters().get("second");

        firstLevelLinked = first.levelLinkedProperty();
        secondLevelLinked = second.levelLinkedProperty();

        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY))
            {
                boolean selected = !isSelected();

                // If the whole-channel link is enabled, turning the level link on copies the first
                // channel's level onto the second, so that path waits for the user to confirm a
                // warning. Otherwise both flags are set directly.
                if (selected)
                {
                    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                    AceLinkFacade linkHelper = theFacade.getLinkFacade();

                    if (linkHelper.isLinkEnabled(first))
                    {
                        PopOver window = (PopOver) getScene().getWindow();
                        window.setAutoHide(false);
                        String message = "'" + second.getLabel() + "' level will be copied from '" + first.getLabel() + "' level.";
                        GUICommandInvoker.showWarning(window, "Warning!", message, () -> {
                            first.setLevelLinked(true);
                            second.setLevelLinked(true);
                            linkHelper.copyLevel(first, second);
                        });
                        window.setAutoHide(true);
                    }
                    else
                    {
                        first.setLevelLinked(true);
                        second.setLevelLinked(true);
                    }
                }
                else
                {
                    // Turning the level link off clears both flags and copies nothing.
                    first.setLevelLinked(false);
                    second.setLevelLinked(false);
                }

            }
        });
    }

    public void updateStatus()
    {
        // For example, if first is true and second is false, the button is unselected, so a
        // half-linked pair reads as unlinked.
        setSelected(firstLevelLinked.get() && secondLevelLinked.get());
    }
}
