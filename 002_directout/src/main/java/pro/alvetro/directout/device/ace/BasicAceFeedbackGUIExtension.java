/*
 * Builds the OSC and popup detail panes for a feedback preset, choosing the empty variant when the
 * preset has no property value description.
 */
package pro.alvetro.directout.device.ace;

import java.util.Map;

import javafx.scene.Node;

import pro.alvetro.api.device.DeviceFeedbackGUIExtension;
import pro.alvetro.components.feedback.osc.FeedBackOSCDetailsPane;
import pro.alvetro.components.feedback.osc.FeedBackOSCEmptyDetailsPane;
import pro.alvetro.components.feedback.popup.FeedBackPopupDetailsPane;
import pro.alvetro.components.feedback.popup.FeedBackPopupEmptyDetailsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;

public abstract class BasicAceFeedbackGUIExtension extends DeviceFeedbackGUIExtension {

    @Override
    protected Node createOSCPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDeviceFX) {
        // Only a null description selects the empty pane. An empty but non-null map still gets the
        // detailed pane.
        Map<String, Object> properties = feedbackPreset.getPropertyValueDescription();
        if (properties == null) {
            return new FeedBackOSCEmptyDetailsPane(feedbackPreset, virtualDeviceFX);
        } else {
            return new FeedBackOSCDetailsPane(feedbackPreset, virtualDeviceFX);
        }
    }

    @Override
    protected Node createPopupPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDeviceFX) {
        // Uses the same null test as the OSC pane, so a given preset gets the same kind of pane in
        // both views.
        Map<String, Object> properties = feedbackPreset.getPropertyValueDescription();
        if (properties == null) {
            return new FeedBackPopupEmptyDetailsPane(feedbackPreset, virtualDeviceFX);
        } else {
            return new FeedBackPopupDetailsPane(feedbackPreset, virtualDeviceFX);
        }
    }
}
