/*
 * An on/off LED that toggles the channel link between the two DSP channels stored under the
 * parameters "first" and "second". A click that would link goes straight through when the first
 * channel has nothing linked. Otherwise a warning is shown, and on confirmation all of second's
 * parameters are copied from first, the link is enabled and the enclosing popover is closed. A
 * click that would unlink removes the link from first. linkToProperties stores the device and
 * listens to the links-enabled map, so it must run before updateStatus.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.link;

import javafx.collections.MapChangeListener;
import javafx.collections.WeakMapChangeListener;
import javafx.scene.input.MouseButton;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXLinkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXLinkEnabledButton extends DefaultOnOffLed {

    private VirtualDeviceFX virtualDeviceFX;
    /**
     * Kept as a field because only a weak wrapper is registered with the map, and this reference
     * keeps the listener alive.
     */
    private MapChangeListener<ProdigyMXDspChannelFX, ProdigyMXDspChannelFX> mapChangeListener;

    public ProdigyMXLinkEnabledButton(VirtualDeviceFX virtualDeviceFX, ProdigyMXDspChannelFX first, ProdigyMXDspChannelFX second) {
        super(virtualDeviceFX, 80, 35, new DefaultControlParameter<>("first", first), new DefaultControlParameter<>("second", second));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        ProdigyMXDspChannelFX first = (ProdigyMXDspChannelFX) getParameters().get("first");
        ProdigyMXDspChannelFX second = (ProdigyMXDspChannelFX) getParameters().get("second");

        ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();

        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // The state the click requests, the opposite of the current selection.
                boolean selected = !isSelected();
                ProdigyMXLinkFacade instance = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
                if (selected) {
                    if (first.isSomethingLinked()) {

                        // This cast assumes the button is shown inside a ControlsFX PopOver.
                        // Auto-hide is switched off only for the duration of the showWarning call.
                        PopOver window = (PopOver) getScene().getWindow();
                        window.setAutoHide(false);
                        String message = "'" + second.getLabel() + "' parameters will be copied from '" + first.getLabel() + "' parameters.";
                        GUICommandInvoker.showWarning(window, "Warning!", message, () -> {
                            linkHelper.copyAllParameters(first, second);
                            instance.setLinkEnabled(first, second);
                            // A zero duration closes the popover immediately, with no fade-out.
                            window.hide(javafx.util.Duration.millis(0));
                        });
                        window.setAutoHide(true);
                    } else {
                        instance.setLinkEnabled(first, second);
                    }
                } else {
                    instance.removeLink(first);
                }
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
        ProdigyMXDspChannelFX first = (ProdigyMXDspChannelFX) getParameters().get("first");
        ProdigyMXDspChannelFX second = (ProdigyMXDspChannelFX) getParameters().get("second");

        mapChangeListener = change -> {
            // Only map entries keyed by either of this button's two channels trigger a refresh.
            if (change.getKey() == first || change.getKey() == second) {
                updateStatus();
            }
        };

        linkHelper.getLinksEnabled().addListener(new WeakMapChangeListener<>(mapChangeListener));
    }

    /**
     * The selection reflects only whether first has its link enabled, and the text shows LINKED or
     * UNLINKED to match.
     */
    public void updateStatus() {
        ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
        ProdigyMXDspChannelFX first = (ProdigyMXDspChannelFX) getParameters().get("first");
        boolean selected = linkHelper.isLinkEnabled(first);
        setSelected(selected);

        if (isSelected())
            this.setText("LINKED");
        else
            this.setText("UNLINKED");
    }

}
