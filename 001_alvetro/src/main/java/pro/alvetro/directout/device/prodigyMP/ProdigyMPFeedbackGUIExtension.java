/*
 * Chooses the OSC and popup detail panes for a Prodigy.MP feedback preset. A preset without a
 * property value description gets the empty variant of each pane, and any other preset gets the
 * full one.
 */
package pro.alvetro.directout.device.prodigyMP;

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
public class ProdigyMPFeedbackGUIExtension extends DeviceFeedbackGUIExtension {

    @Override
    protected Node createOSCPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDeviceFX) {
        // A null description map selects the empty pane. An empty but non-null map still selects
        // the full pane.
        Map<String, Object> properties = feedbackPreset.getPropertyValueDescription();
        if (properties == null) {
            return new FeedBackOSCEmptyDetailsPane(feedbackPreset, virtualDeviceFX);
        } else {
            return new FeedBackOSCDetailsPane(feedbackPreset, virtualDeviceFX);
        }
    }

    @Override
    protected Node createPopupPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDeviceFX) {
        // Same null test as the OSC pane, so each preset gets the same kind of pane in both views.
        Map<String, Object> properties = feedbackPreset.getPropertyValueDescription();
        if (properties == null) {
            return new FeedBackPopupEmptyDetailsPane(feedbackPreset, virtualDeviceFX);
        }
        return new FeedBackPopupDetailsPane(feedbackPreset, virtualDeviceFX);
    }

    @Override
    public String getDeviceType() {
        return ProdigyMPDeviceExtension.DEVICE_TYPE;
    }
}
