/*
 * Chooses the detail panes shown for an ACE feedback preset in the OSC and popup views. A preset
 * with no property value description gets the empty variant of each pane, and any other preset
 * gets the full details pane. getDeviceType ties these choices to the ACE type.
 */
package pro.alvetro.directout.device.ace;

import java.util.Map;

import javafx.scene.Node;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceFeedbackGUIExtension;
import pro.alvetro.components.feedback.osc.FeedBackOSCDetailsPane;
import pro.alvetro.components.feedback.osc.FeedBackOSCEmptyDetailsPane;
import pro.alvetro.components.feedback.popup.FeedBackPopupDetailsPane;
import pro.alvetro.components.feedback.popup.FeedBackPopupEmptyDetailsPane;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;

@Extension
public class AceFeedbackGUIExtension extends DeviceFeedbackGUIExtension {

	public String getDeviceType() {
		return AceType.ACE.getType();
	}

	@Override
	protected Node createOSCPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDeviceFX) {
		Map<String, Object> values = feedbackPreset.getPropertyValueDescription();
		// Only null selects the empty pane; an empty description map still gets the full details
		// pane.
		if (values == null) {
			return new FeedBackOSCEmptyDetailsPane(feedbackPreset, virtualDeviceFX);
		}
		return new FeedBackOSCDetailsPane(feedbackPreset, virtualDeviceFX);
	}

	@Override
	protected Node createPopupPane(FeedbackPreset feedbackPreset, VirtualDeviceFX virtualDevice) {
		Map<String, Object> values = feedbackPreset.getPropertyValueDescription();
		// The popup view applies the same null rule as the OSC pane above.
		if (values == null) {
			return new FeedBackPopupEmptyDetailsPane(feedbackPreset, virtualDevice);
		}
		return new FeedBackPopupDetailsPane(feedbackPreset, virtualDevice);
	}
}
