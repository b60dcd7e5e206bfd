/*
 * Supplies the feedback side of the ACE device type. loadPresets reads a YAML resource into named
 * lists of feedback presets. getFeedbackProperty turns a property name into the FeedbackProperty
 * subclass that reads and formats that value. Both are reached through the DeviceFeedbackExtension
 * contract, and getDeviceType ties the extension to the ACE type.
 */
package pro.alvetro.directout.device.ace;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceFeedbackExtension;
import pro.alvetro.components.feedback.utils.FastSrcBypassProperty;
import pro.alvetro.components.feedback.utils.ManualSyncProperty;
import pro.alvetro.components.feedback.utils.SnapshotProperty;
import pro.alvetro.directout.device.ace.feedback.AceEARSProperty;
import pro.alvetro.directout.device.ace.feedback.AceInputManagerProperty;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

@Extension
public class AceFeedbackExtension implements DeviceFeedbackExtension {

	@Override
	public String getDeviceType() {
		return AceType.ACE.getType();
	}

	@Override
	public Map<String, List<FeedbackPreset>> loadPresets() {
		TypeReference<HashMap<String, List<FeedbackPreset>>> typeRef = new TypeReference<HashMap<String, List<FeedbackPreset>>>() {
		};
		ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
		// The resource is looked up through this class's own class loader, so the YAML file must
		// be packaged with this plugin's classes.
		InputStream is = getClass().getClassLoader().getResourceAsStream("feedbackconfig/aceFeedback.yaml");
		// If reading or parsing throws an IOException, the warning is logged and this empty map is
		// returned instead of an exception.
		Map<String, List<FeedbackPreset>> all = new HashMap<String, List<FeedbackPreset>>();
		try {
			all.putAll(mapper.readValue(is, typeRef));
		}
		catch (final IOException e) {
			LogManager.getLogger().warn("Error loading ACE Feedback file " + e.getMessage(), e);
		}
		return all;
	}

	@Override
	public FeedbackProperty getFeedbackProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
		// The prefix and exact-name checks run in order and the first match wins. For example,
		// "ears_priority_3" goes to AceEARSProperty, and a name matching no rule falls back to a
		// plain FeedbackProperty.
		if (propertyName.startsWith("inputManager")) {
			return new AceInputManagerProperty(virtualDeviceFX, propertyName);
		}
		else if (propertyName.equals("lastSnapshot")) {
			return new SnapshotProperty(virtualDeviceFX, propertyName);
		}
		else if (propertyName.equals("manualSync")) {
			return new ManualSyncProperty(virtualDeviceFX, propertyName);
		}
		else if (propertyName.startsWith("_bypass_")) {
			return new FastSrcBypassProperty(virtualDeviceFX, propertyName);
		}
		else if (propertyName.startsWith("ears_")) {
			return new AceEARSProperty(virtualDeviceFX, propertyName);
		}
		else {
			return new FeedbackProperty(virtualDeviceFX, propertyName);
		}
	}
}
