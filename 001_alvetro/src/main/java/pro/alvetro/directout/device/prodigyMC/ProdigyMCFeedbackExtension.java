/*
 * Supplies the Prodigy.MC feedback configuration. loadPresets parses a YAML file bundled on the
 * classpath into named lists of feedback presets, and getFeedbackProperty picks the property class
 * from the property name. getDeviceType returns the same device string as the feedback GUI
 * extension in this package.
 */
package pro.alvetro.directout.device.prodigyMC;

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
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

@Extension
public class ProdigyMCFeedbackExtension implements DeviceFeedbackExtension {

    @Override
    public Map<String, List<FeedbackPreset>> loadPresets() {
        // The anonymous TypeReference subclass keeps the generic map type at runtime, so Jackson
        // builds FeedbackPreset lists rather than raw maps.
        TypeReference<HashMap<String, List<FeedbackPreset>>> typeReference
                = new TypeReference<>() {
        };

        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());

        InputStream resourceAsStream = this.getClass().getClassLoader().getResourceAsStream("feedbackconfig/prodigyMCFeedback.yaml");
        Map<String, List<FeedbackPreset>> map = new HashMap<>();

        // A read or parse failure is logged and leaves the map empty, because putAll runs only
        // after readValue succeeds.
        try {
            map.putAll(mapper.readValue(resourceAsStream, typeReference));
        } catch (IOException e) {
            LogManager.getLogger().warn("Error loading Feedback file " + e.getMessage(), e);
        }
        return map;
    }

    @Override
    public FeedbackProperty getFeedbackProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
        // A name starting with "_bypass_", such as "_bypass_2", gets a FastSrcBypassProperty. Any
        // other name, such as "gain", gets a plain FeedbackProperty.
        if (propertyName.startsWith("_bypass_")) {
            return new FastSrcBypassProperty(virtualDeviceFX, propertyName);
        } else {
            return new FeedbackProperty(virtualDeviceFX, propertyName);
        }
    }

    @Override
    public String getDeviceType() {
        return "Prodigy.MC";
    }


}
