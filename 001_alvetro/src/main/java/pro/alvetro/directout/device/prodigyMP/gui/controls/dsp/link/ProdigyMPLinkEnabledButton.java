/*
 * Toggle that shows and changes whether two DSP channels are linked, labelled LINKED or UNLINKED.
 * setup installs a primary-click handler that asks the ProdigyMPLinkFacade to create or remove the
 * link. linkToProperties watches the facade's enabled-links map and calls updateStatus when an
 * entry keyed by either channel changes. A click never sets the selection itself; the shown state
 * follows only from the facade through updateStatus. updateStatus relies on linkToProperties
 * having stored the device first.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.link;

import javafx.collections.MapChangeListener;
import javafx.collections.WeakMapChangeListener;
import javafx.scene.input.MouseButton;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPLinkEnabledButton extends DefaultOnOffLed {

    private VirtualDeviceFX virtualDeviceFX;
    /**
     * Kept in a field because the map only receives a weak wrapper. Without this strong reference
     * the listener could be garbage collected and the button would stop refreshing.
     */
    private MapChangeListener<ProdigyMPDspChannelFX, ProdigyMPDspChannelFX> mapChangeListener;

    public ProdigyMPLinkEnabledButton(VirtualDeviceFX virtualDeviceFX, ProdigyMPDspChannelFX first, ProdigyMPDspChannelFX second) {
        super(virtualDeviceFX, 80, 35,
                new DefaultControlParameter("first", first),
                new DefaultControlParameter("second", second));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        final ProdigyMPDspChannelFX first = (ProdigyMPDspChannelFX) getParameters().get("first");
        final ProdigyMPDspChannelFX second = (ProdigyMPDspChannelFX) getParameters().get("second");

        final ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // The state the click asks for, which is the opposite of what is shown now.
                final boolean selected = isSelected() == false;
                final ProdigyMPLinkFacade instance = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);

                if (selected) {
                    // When the first channel already has something linked, the second channel's
                    // parameters get overwritten from the first, so the user confirms through a
                    // warning shown from the enclosing PopOver. The cast means this button has to
                    // be displayed inside a PopOver window.
                    if (first.isSomethingLinked()) {
                        final PopOver window = (PopOver) getScene().getWindow();
                        window.setAutoHide(false);

                        final String message = "'" + second.getLabel() + "' parameters will be copied from '" + first.getLabel() + "' parameters.";
                        // On confirmation, all parameters are copied before the link is enabled,
                        // and then the popover closes at once.
                        GUICommandInvoker.showWarning(window, "Warning!", message, () -> {

                            linkHelper.copyAllParameters(first, second);
                            instance.setLinkEnabled(first, second);

                            window.hide(Duration.millis(0));
                        });
                        window.setAutoHide(true);
                    }
                    else {
                        instance.setLinkEnabled(first, second);
                    }
                }
                else {
                    // Unlinking is requested through the first channel only.
                    instance.removeLink(first);
                }
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        this.virtualDeviceFX = virtualDeviceFX;

        final ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);

        final ProdigyMPDspChannelFX first = (ProdigyMPDspChannelFX) getParameters().get("first");
        final ProdigyMPDspChannelFX second = (ProdigyMPDspChannelFX) getParameters().get("second");

        mapChangeListener = change -> {
            // Identity comparison: only changes keyed by these exact channel objects refresh the
            // button.
            if (change.getKey() == first || change.getKey() == second) {
                updateStatus();
            }
        };

        linkHelper.getLinksEnabled().addListener(new WeakMapChangeListener<>(mapChangeListener));
    }

    @Override
    public void updateStatus() {
        final ProdigyMPLinkFacade instance = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
        final ProdigyMPDspChannelFX first = (ProdigyMPDspChannelFX) getParameters().get("first");
        // Only the first channel is queried, so the status shows whether that channel's link is
        // enabled.
        setSelected(instance.isLinkEnabled(first));
        if (isSelected()) {
            setText("LINKED");
        }
        else {
            setText("UNLINKED");
        }
    }
}
