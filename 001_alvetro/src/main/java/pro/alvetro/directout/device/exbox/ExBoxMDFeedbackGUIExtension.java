/*
 * Provides the ExBox.MD detail panes for feedback presets: OSC presets get a
 * FeedBackOSCDetailsPane and popup presets a FeedBackPopupDetailsPane, both bound to the preset
 * and virtual device passed in. The device type comes from ExBoxMDDeviceExtension, so these panes
 * are tied to the same device type.
 */
package pro.alvetro.directout.device.exbox;

import javafx.scene.Node;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceFeedbackGUIExtension;
import pro.alvetro.components.feedback.osc.FeedBackOSCDetailsPane;
import pro.alvetro.components.feedback.popup.FeedBackPopupDetailsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;

@Extension
public class ExBoxMDFeedbackGUIExtension extends DeviceFeedbackGUIExtension {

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
        return ExBoxMDDeviceExtension.MD_DEVICE_TYPE;
    }
}
