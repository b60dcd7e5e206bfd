/*
 * Loads the RAV feedback presets from a bundled YAML resource and creates a FeedbackProperty for a
 * device and property name. Jackson parses the presets with a YAML factory into a map from a
 * string key to a list of FeedbackPreset.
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
public class ExBoxRAVFeedbackExtension implements DeviceFeedbackExtension {

    @Override
    public Map<String, List<FeedbackPreset>> loadPresets() {
        // The anonymous TypeReference keeps the generic map type at runtime, so Jackson builds
        // FeedbackPreset lists rather than raw maps.
        TypeReference<HashMap<String, List<FeedbackPreset>>> typeRef
                = new TypeReference<>() {
        };
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());

        final InputStream resourceAsStream = this.getClass().getClassLoader().getResourceAsStream("feedbackconfig/exboxRAVFeedback.yaml");

        Map<String, List<FeedbackPreset>> map = new HashMap<>();

        // putAll runs only after readValue succeeds, so a read or parse IOException is logged and
        // an empty map is returned.
        try {
            map.putAll(mapper.readValue(resourceAsStream, typeRef));
        } catch (IOException ioException) {
            LogManager.getLogger().warn("Error loading Feedback file " + ioException.getMessage(), ioException);
        }
        return map;
    }

    @Override
    public FeedbackProperty getFeedbackProperty(VirtualDeviceFX virtualDevice, String propertyName) {
        return new FeedbackProperty(virtualDevice, propertyName);
    }

    @Override
    public String getDeviceType() {
        // Same type string as the feedback GUI and trigger extensions, which lets them be paired
        // with this device.
        return "ExBox.RAV";
    }
}
