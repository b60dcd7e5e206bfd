/*
 * An on/off button that links or unlinks one plugin slot between a channel pair, using each
 * channel's per-slot plugin-linked flag. The slot index arrives as the "pluginNumber" parameter.
 * linkToProperties captures the two flags and the two plugin reference properties, and installs
 * the click handler. updateStatus first has the facade check both channels' links. It then
 * disables and clears the button when the two plugins are not linkable, and otherwise shows it
 * selected only when both flags are set. linkToProperties must run before updateStatus, which uses
 * the device and properties that linkToProperties stores.
 */
package pro.alvetro.directout.gui.ace.dsp.link;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.input.MouseButton;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.link.LinkDetailOnOffButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceLinkPluginOnOffButton extends LinkDetailOnOffButton
{
    @DefaultListenable
    private ReadOnlyBooleanProperty firstPluginLinked;

    @DefaultListenable
    private ReadOnlyBooleanProperty secondPluginLinked;

    /**
     * These fields hold the plugin references in this slot of each channel; updateStatus passes
     * their current values to arePluginsLinkable.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<PluginReference> firstReferenceProperty;

    @DefaultListenable
    private ReadOnlyObjectProperty<PluginReference> secondReferenceProperty;

    private VirtualDeviceFX virtualDeviceFX;

    public AceLinkPluginOnOffButton(VirtualDeviceFX virtualDeviceFX, AceDspChannelFX first, AceDspChannelFX second, int pluginNumber)
    {
        // The slot index is stored as a control parameter so linkToProperties can read it back;
        // the options pane passes 0 to 3.
        super(virtualDeviceFX, first, second, new DefaultControlParameter("pluginNumber", pluginNumber));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
    {
        this.virtualDeviceFX = virtualDeviceFX;
        AceDspChannelFX first = (AceDspChannelFX) getParameters().get("first");
        AceDspChannelFX second = (AceDspChannelFX) getParameters().get("second");
        int pluginNumber = (int) getParameters().get("pluginNumber");

        // All four lookups index lists by pluginNumber, so it must be a valid slot for both
        // channels.
        firstPluginLinked = first.getPluginsLinkedUnmodifiable().get(pluginNumber);
        secondPluginLinked = second.getPluginsLinkedUnmodifiable().get(pluginNumber);
        firstReferenceProperty = first.getPluginsUnmodifiable().get(pluginNumber).referenceProperty();
        secondReferenceProperty = second.getPluginsUnmodifiable().get(pluginNumber).referenceProperty();

        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY))
            {
                boolean selected = !isSelected();

                if (selected)
                {
                    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                    AceLinkFacade linkHelper = theFacade.getLinkFacade();

                    // If the whole-channel link is enabled, linking the slot copies the first
                    // channel's plugin onto the second, so that path waits for the user to confirm
                    // the warning. Otherwise only the two flags are set.
                    if (linkHelper.isLinkEnabled(first))
                    {
                        PopOver window = (PopOver) getScene().getWindow();
                        window.setAutoHide(false);
                        // Slots are shown one-based, so slot 0 reads as "plugin 1" in the message.
                        int n = pluginNumber + 1;
                        String message = "'" + second.getLabel() + "' plugin " + n + " parameters will be copied from '" + first.getLabel() + "' plugin " + n + " parameters.";
                        GUICommandInvoker.showWarning(window, "Warning!", message, () -> {
                            first.setPluginLinked(pluginNumber, true);
                            second.setPluginLinked(pluginNumber, true);
                            linkHelper.copyPlugin(pluginNumber, first, second);
                        });
                        window.setAutoHide(true);
                    }
                    else
                    {
                        first.setPluginLinked(pluginNumber, true);
                        second.setPluginLinked(pluginNumber, true);
                    }
                }
                else
                {
                    // Unlinking the slot clears both flags and copies nothing.
                    first.setPluginLinked(pluginNumber, false);
                    second.setPluginLinked(pluginNumber, false);
                }
            }
        });
    }

    public void updateStatus()
    {
        AceDspChannelFX first = (AceDspChannelFX) getParameters().get("first");
        AceDspChannelFX second = (AceDspChannelFX) getParameters().get("second");
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceLinkFacade linkHelper = theFacade.getLinkFacade();

        linkHelper.checkLinks(first);
        linkHelper.checkLinks(second);

        boolean pluginsLinkable = linkHelper.arePluginsLinkable(firstReferenceProperty.get(), secondReferenceProperty.get());

        // An unlinkable pair forces the button off and disabled and returns before the flags are
        // read, so leftover flags never show as linked.
        if (!pluginsLinkable)
        {
            setSelected(false);
            setDisable(true);
            return;
        }

        // The button is re-enabled here because an earlier call may have disabled it.
        setDisable(false);

        setSelected(firstPluginLinked.get() && secondPluginLinked.get());
    }
}
