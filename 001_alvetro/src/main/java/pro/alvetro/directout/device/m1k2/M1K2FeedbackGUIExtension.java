/*
 * Supplies the feedback editing panes for this device type: an OSC details pane and a popup
 * details pane, each built from the chosen feedback preset and the virtual device. getDeviceType
 * links both panes to the type constant declared in the device extension.
 */
package pro.alvetro.directout.device.m1k2;

import javafx.scene.Node;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceFeedbackGUIExtension;
import pro.alvetro.components.feedback.osc.FeedBackOSCDetailsPane;
import pro.alvetro.components.feedback.popup.FeedBackPopupDetailsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;

@Extension
public class M1K2FeedbackGUIExtension extends DeviceFeedbackGUIExtension {
    @Override
    protected Node createOSCPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDeviceFX) {
        return new FeedBackOSCDetailsPane(feedbackPreset, virtualDeviceFX);
    }

    @Override
    protected Node createPopupPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDeviceFX) {
        return new FeedBackPopupDetailsPane(feedbackPreset, virtualDeviceFX);
    }

    @Override
    public String getDeviceType() {
        return M1k2DeviceExtension.DEVICE_TYPE;
    }
}
