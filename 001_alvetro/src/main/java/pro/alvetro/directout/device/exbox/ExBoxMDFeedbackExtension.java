/*
 * Supplies ExBox.MD feedback presets by reading feedbackconfig/exboxMDFeedback.yaml into a map
 * from a string key to a list of FeedbackPreset. On request it wraps a named device property in a
 * FeedbackProperty. The device type is taken from ExBoxMDDeviceExtension, so both classes stay in
 * step.
 */
package pro.alvetro.directout.device.exbox;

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
public class ExBoxMDFeedbackExtension implements DeviceFeedbackExtension {
    @Override
    public Map<String, List<FeedbackPreset>> loadPresets() {
        // The anonymous TypeReference keeps the generic map type at runtime, so Jackson builds
        // lists of FeedbackPreset rather than plain maps.
        TypeReference<HashMap<String, List<FeedbackPreset>>> typeReference = new TypeReference<>() {
        };

        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        InputStream resourceAsStream = getClass().getClassLoader().getResourceAsStream("feedbackconfig/exboxMDFeedback.yaml");
        Map<String, List<FeedbackPreset>> map = new HashMap<>();

        try {
            // The file is parsed again on every call into a new map. On IOException the warning is
            // logged and an empty map is returned.
            map.putAll(mapper.readValue(resourceAsStream, typeReference));
        } catch (IOException e) {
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
        return ExBoxMDDeviceExtension.MD_DEVICE_TYPE;
    }
}
