/*
 * Loads the feedback presets for this device and creates feedback properties for it. loadPresets
 * parses the bundled feedbackconfig/m1k2Feedback.yaml with a YAML ObjectMapper into a map from a
 * string key to a list of presets, and it rereads the resource on every call. getFeedbackProperty
 * only wraps the virtual device and the property name.
 */
package pro.alvetro.directout.device.m1k2;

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
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

@Extension
public class M1k2FeedbackExtension implements DeviceFeedbackExtension {

    @Override
    public Map<String, List<FeedbackPreset>> loadPresets() {
        // The anonymous TypeReference subclass keeps the generic map type at runtime, so Jackson
        // builds FeedbackPreset objects instead of plain maps.
        TypeReference<HashMap<String, List<FeedbackPreset>>> typeRef = new TypeReference<HashMap<String, List<FeedbackPreset>>>() {};
        ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());
        InputStream in = getClass().getClassLoader().getResourceAsStream("feedbackconfig/m1k2Feedback.yaml");
        Map<String, List<FeedbackPreset>> map = new HashMap<>();
        try {
            map.putAll(objectMapper.readValue(in, typeRef));
        } catch (IOException e) {
            // A read failure is logged and the still-empty map is returned, so callers get no
            // presets rather than an exception.
            LogManager.getLogger().warn("Error loading Feedback file " + e.getMessage(), e);
        }
        return map;
    }

    @Override
    public FeedbackProperty getFeedbackProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
        return new FeedbackProperty(virtualDeviceFX, propertyName);
    }

    @Override
    public String getDeviceType() {
        return M1k2DeviceExtension.DEVICE_TYPE;
    }
}
