/*
 * Builds the detail panes shown for a Maven.A feedback preset, one for OSC and one for popups.
 * Each method picks an empty pane when the preset has no property value description map and a
 * detailed pane otherwise.
 */
package pro.alvetro.directout.device.maven;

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
public class MavenFeedbackGUIExtension extends DeviceFeedbackGUIExtension {

    @Override
    protected Node createOSCPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDeviceFX) {
        Map<String, Object> properties = feedbackPreset.getPropertyValueDescription();
        // Only a null map selects the empty pane. A map that exists but holds no entries still
        // gets FeedBackOSCDetailsPane.
        if (properties == null){
            return new FeedBackOSCEmptyDetailsPane(feedbackPreset, virtualDeviceFX);
        } else {
            return new FeedBackOSCDetailsPane(feedbackPreset, virtualDeviceFX);
        }
    }

    @Override
    protected Node createPopupPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDeviceFX) {
        Map<String, Object> properties = feedbackPreset.getPropertyValueDescription();
        // Same rule as the OSC pane: null gives the empty popup pane, and anything else gives the
        // detailed one.
        if (properties == null){
            return new FeedBackPopupEmptyDetailsPane(feedbackPreset, virtualDeviceFX);
        } else {
            return new FeedBackPopupDetailsPane(feedbackPreset, virtualDeviceFX);
        }
    }


    @Override
    public String getDeviceType() {
        return MavenDeviceExtension.DEVICE_TYPE;
    }
}
