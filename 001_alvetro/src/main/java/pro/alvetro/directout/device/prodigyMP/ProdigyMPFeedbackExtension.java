/*
 * Supplies the Prodigy.MP feedback presets and property objects. Presets are read from a bundled
 * YAML file into a map of preset lists keyed by string. Property names are matched to special
 * property classes by prefix or exact name, and anything unmatched falls back to a plain
 * FeedbackProperty.
 */
package pro.alvetro.directout.device.prodigyMP;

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
import pro.alvetro.directout.device.prodigyMP.feedback.InputManagerProperty;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

@Extension
public class ProdigyMPFeedbackExtension implements DeviceFeedbackExtension {

    @Override
    public Map<String, List<FeedbackPreset>> loadPresets() {
        // Anonymous subclass keeps the generic HashMap-of-lists type so Jackson can build
        // FeedbackPreset elements, not plain maps.
        TypeReference<HashMap<String, List<FeedbackPreset>>> typeRef = new TypeReference<>() {};
        ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());

        InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("feedbackconfig/prodigyMPFeedback.yaml");

        Map<String, List<FeedbackPreset>> result = new HashMap<>();
        try {
            // Parsed entries are copied into a fresh map, so a read that fails leaves the result
            // empty rather than partial.
            result.putAll(objectMapper.readValue(inputStream, typeRef));
        } catch (IOException e) {
            // An IOException is logged and an empty map is returned, so a bad file means no
            // presets rather than an error for the caller.
            LogManager.getLogger().warn("Error loading Feedback file " + e.getMessage(), e);
        }
        return result;
    }

    @Override
    public FeedbackProperty getFeedbackProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
        // Checks run in this order and the first match wins: "inputManagerGain" gives
        // InputManagerProperty, "lastSnapshot" and "manualSync" must match exactly, and
        // "_bypass_3" gives FastSrcBypassProperty. A null name throws NullPointerException.
        if (propertyName.startsWith("inputManager")) {
            return new InputManagerProperty(virtualDeviceFX, propertyName);
        } else  if (propertyName.equals("lastSnapshot"))  {
            return new SnapshotProperty(virtualDeviceFX, propertyName);
        } else  if (propertyName.equals("manualSync"))  {
            return new ManualSyncProperty(virtualDeviceFX, propertyName);
        } else  if (propertyName.startsWith("_bypass_"))  {
            return new FastSrcBypassProperty(virtualDeviceFX, propertyName);
        } else  {
            return new FeedbackProperty(virtualDeviceFX, propertyName);
        }
    }

    @Override
    public String getDeviceType() {
        return ProdigyMPDeviceExtension.DEVICE_TYPE;
    }
}
