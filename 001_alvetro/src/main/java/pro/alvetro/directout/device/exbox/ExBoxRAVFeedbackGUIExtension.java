/*
 * Provides the RAV device's feedback detail panes by supplying the OSC and popup pane factories
 * that DeviceFeedbackGUIExtension calls. Each pane is built from the chosen preset and the target
 * device.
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
public class ExBoxRAVFeedbackGUIExtension extends DeviceFeedbackGUIExtension {
    @Override
    protected Node createOSCPane(FeedbackPreset preset, VirtualDeviceFX virtualDeviceFX) {
        return new FeedBackOSCDetailsPane(preset,
                virtualDeviceFX);
    }

    @Override
    protected Node createPopupPane(FeedbackPreset preset, VirtualDeviceFX virtualDeviceFX) {
        return new FeedBackPopupDetailsPane(preset,
                virtualDeviceFX);
    }

    @Override
    public String getDeviceType() {
        // Matches the type string returned by ExBoxRAVFeedbackExtension.
        return "ExBox.RAV";
    }
}
