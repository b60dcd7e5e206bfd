/*
 * Chooses the OSC and popup detail panes for a Prodigy.MC feedback preset. Both factory methods
 * pick an empty-details variant when the preset has no property value description and the full
 * variant otherwise.
 */
package pro.alvetro.directout.device.prodigyMC;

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
public class ProdigyMCFeedbackGUIExtension extends DeviceFeedbackGUIExtension {

    @Override
    protected Node createOSCPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDeviceFX) {
        Map<String, Object> properties = feedbackPreset.getPropertyValueDescription();
        // Only a null map selects the empty pane; an empty but non-null map still gets
        // FeedBackOSCDetailsPane.
        if (properties == null) {
            return new FeedBackOSCEmptyDetailsPane(feedbackPreset, virtualDeviceFX);
        } else {
            return new FeedBackOSCDetailsPane(feedbackPreset, virtualDeviceFX);
        }
    }

    @Override
    protected Node createPopupPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDeviceFX) {
        Map<String, Object> properties = feedbackPreset.getPropertyValueDescription();
        // The same null rule as in createOSCPane applies, so the OSC and popup panes for one
        // preset are either both empty variants or both full ones.
        if (properties == null) {
            return new FeedBackPopupEmptyDetailsPane(feedbackPreset, virtualDeviceFX);
        } else {
            return new FeedBackPopupDetailsPane(feedbackPreset, virtualDeviceFX);
        }
    }


    @Override
    public String getDeviceType() {
        // This is the same device type string that ProdigyMCFeedbackExtension returns.
        return "Prodigy.MC";
    }
}
