/*
 * Abstract base for a device feedback GUI that builds a pane for a feedback preset, dispatching by
 * manager type to one of two subclass factories.
 */
package pro.alvetro.api.device;

import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;

/**
 * Base class for a Device feedback GUI, which has to be registered as extension in the system.
 */
public abstract class DeviceFeedbackGUIExtension implements DeviceTypeExtension {

    public Node createPane(FeedbackPreset feedbackPreset, String managerType, VirtualDeviceFX virtualDeviceFX) {
        // Matching is exact and case-sensitive: "OSC" and "POPUP" pick a subclass factory, and any
        // other string gets an empty StackPane. A null managerType makes the switch throw
        // NullPointerException.
        return switch (managerType) {
            case "OSC" -> this.createOSCPane(feedbackPreset, virtualDeviceFX);
            case "POPUP" -> this.createPopupPane(feedbackPreset, virtualDeviceFX);
            default -> new StackPane();
        };
    }

    protected abstract Node createOSCPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDeviceFX);

    protected abstract Node createPopupPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDeviceFX);

}
