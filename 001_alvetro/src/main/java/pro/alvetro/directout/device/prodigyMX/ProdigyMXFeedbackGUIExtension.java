/*
 * Builds the OSC and popup detail panes for a feedback preset. Each method returns the
 * empty-details pane when the preset's property value description map is null, and the full
 * details pane otherwise.
 */
package pro.alvetro.directout.device.prodigyMX;

import java.util.Map;

import javafx.scene.Node;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceFeedbackGUIExtension;
import pro.alvetro.components.feedback.osc.FeedBackOSCDetailsPane;
import pro.alvetro.components.feedback.osc.FeedBackOSCEmptyDetailsPane;
import pro.alvetro.components.feedback.popup.FeedBackPopupDetailsPane;
import pro.alvetro.components.feedback.popup.FeedBackPopupEmptyDetailsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;

@Extension
public class ProdigyMXFeedbackGUIExtension extends DeviceFeedbackGUIExtension {

    protected Node createOSCPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDeviceFX) {
        Map<String, Object> properties = feedbackPreset.getPropertyValueDescription();
        // Only null selects the empty pane. An empty but non-null map still gets the full details
        // pane.
        if(properties == null)
            return new FeedBackOSCEmptyDetailsPane(feedbackPreset, virtualDeviceFX);
        else
            return new FeedBackOSCDetailsPane(feedbackPreset, virtualDeviceFX);
    }

    protected Node createPopupPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDeviceFX) {
        // Same null test as createOSCPane, applied to the popup pane variants.
        Map<String, Object> properties = feedbackPreset.getPropertyValueDescription();
        if(properties == null)
            return new FeedBackPopupEmptyDetailsPane(feedbackPreset, virtualDeviceFX);
        else
            return new FeedBackPopupDetailsPane(feedbackPreset, virtualDeviceFX);
    }

    @Override
    public String getDeviceType() {
        return ProdigyMXDeviceExtension.DEVICE_TYPE;
    }

}
