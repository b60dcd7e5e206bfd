/*
 * Drives a toggle that links one plugin slot across two DSP channels. linkToProperties must run
 * first. It stores the device, reads the two channels and the slot index back from the control
 * parameters, keeps each channel's linked flag and plugin reference property for that slot, and
 * installs the click handler. updateStatus later reads those stored properties to enable the
 * toggle and set its selection, so calling it before linkToProperties fails on null fields. Clicks
 * write the linked flag into both channels together. Linking can also copy the first channel's
 * plugin parameters into the second.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.link;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.input.MouseButton;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.link.LinkDetailOnOffButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPLinkPluginOnOffButton extends LinkDetailOnOffButton {

    @DefaultListenable
    private ReadOnlyBooleanProperty firstPluginLinked;

    @DefaultListenable
    private ReadOnlyBooleanProperty secondPluginLinked;

    @DefaultListenable
    private ReadOnlyObjectProperty<PluginReference> firstReferenceProperty;

    @DefaultListenable
    private ReadOnlyObjectProperty<PluginReference> secondReferenceProperty;

    /**
     * Kept so updateStatus can look up the link facade for the same device that was given to
     * linkToProperties.
     */
    private VirtualDeviceFX virtualDeviceFX;

    public ProdigyMPLinkPluginOnOffButton(final VirtualDeviceFX virtualDeviceFX,
                                          final ProdigyMPDspChannelFX first,
                                          final ProdigyMPDspChannelFX second,
                                          final int pluginNumber) {
        super(virtualDeviceFX, first, second, new DefaultControlParameter("pluginNumber", pluginNumber));
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {

        this.virtualDeviceFX = virtualDeviceFX;

        ProdigyMPDspChannelFX first = (ProdigyMPDspChannelFX) getParameters().get("first");
        ProdigyMPDspChannelFX second = (ProdigyMPDspChannelFX) getParameters().get("second");
        int pluginNumber = (int) getParameters().get("pluginNumber");

        // pluginNumber is a zero-based slot index and must be valid for both channels' per-slot
        // collections.
        firstPluginLinked = first.getPluginsLinkedUnmodifiable().get(pluginNumber);
        secondPluginLinked = second.getPluginsLinkedUnmodifiable().get(pluginNumber);

        firstReferenceProperty = first.getPluginsUnmodifiable().get(pluginNumber).referenceProperty();
        secondReferenceProperty = second.getPluginsUnmodifiable().get(pluginNumber).referenceProperty();

        ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);

        setOnMouseClicked(event -> {
            // Only primary-button clicks act; any other button leaves both flags untouched.
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // The negation of the current selection is taken as the state this click asks for.
                boolean selected = !isSelected();
                if (selected) {
                    // When linking is enabled on the first channel, linking this slot also
                    // overwrites the second channel's plugin, so a warning is raised first.
                    // Otherwise the flags are simply set.
                    if (linkHelper.isLinkEnabled(first)) {
                        // The cast requires the button to sit inside a PopOver, and any other
                        // window type throws ClassCastException. Auto-hide is turned off around
                        // the warning so the PopOver does not hide, then turned back on.
                        PopOver window = (PopOver) getScene().getWindow();
                        window.setAutoHide(false);
                        // Shown to the user one-based, so slot index 0 appears as "plugin 1".
                        int n = pluginNumber + 1;
                        String message = "'" + second.getLabel() + "' plugin " + n + " parameters will be copied from '" + first.getLabel() + "' plugin " + n + " parameters.";
                        GUICommandInvoker.showWarning(window, "Warning!", message, () -> {
                            // Inside the callback handed to the warning, both flags are set before
                            // the copy runs.
                            first.setPluginLinked(pluginNumber, true);
                            second.setPluginLinked(pluginNumber, true);
                            linkHelper.copyPlugin(pluginNumber, first, second);
                        });
                        window.setAutoHide(true);
                    } else {
                        first.setPluginLinked(pluginNumber, true);
                        second.setPluginLinked(pluginNumber, true);
                    }
                } else {
                    // Unlinking clears both flags with no warning and no copy.
                    first.setPluginLinked(pluginNumber, false);
                    second.setPluginLinked(pluginNumber, false);
                }
            }
        });
    }

    public void updateStatus() {
        ProdigyMPDspChannelFX first = (ProdigyMPDspChannelFX) getParameters().get("first");
        ProdigyMPDspChannelFX second = (ProdigyMPDspChannelFX) getParameters().get("second");

        ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
        // Link state of both channels is checked before the flags below are read.
        linkHelper.checkLinks(first);
        linkHelper.checkLinks(second);

        // If the two current plugin references are not linkable, the toggle is forced off and
        // disabled. Otherwise it shows linked only when both flags are true; for example, first
        // true and second false leaves it unselected.
        if (!linkHelper.arePluginsLinkable(firstReferenceProperty.get(), secondReferenceProperty.get())) {
            setSelected(false);
            setDisable(true);
        } else {
            setDisable(false);
            setSelected(firstPluginLinked.get() && secondPluginLinked.get());
        }
    }
}
