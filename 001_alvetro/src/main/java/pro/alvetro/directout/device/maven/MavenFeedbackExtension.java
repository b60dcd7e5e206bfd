/*
 * Supplies feedback for the Maven.A device. loadPresets reads the preset lists from a bundled YAML
 * resource, and getFeedbackProperty maps a property name to the object that handles it. Names are
 * matched by prefix or by exact value, and any name that no branch claims gets a generic
 * FeedbackProperty.
 */
package pro.alvetro.directout.device.maven;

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
import pro.alvetro.directout.device.maven.feedback.MavenEARSProperty;
import pro.alvetro.directout.device.maven.feedback.MavenInputManagerProperty;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

@Extension
public class MavenFeedbackExtension implements DeviceFeedbackExtension{


    @Override
    public Map<String, List<FeedbackPreset>> loadPresets() {
        TypeReference<HashMap<String, List<FeedbackPreset>>> typeRef
                = new TypeReference<>() {
        };
        ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());
        // Joins to the classpath path feedbackconfig/mavenFeedback.yaml.
        String location = String.join("/", "feedbackconfig", "mavenFeedback.yaml");
        InputStream resourceAsStream = this.getClass().getClassLoader().getResourceAsStream(location);
        // Starts empty and is filled only after a successful read, so a read error leaves an empty
        // map rather than a partial one.
        Map<String, List<FeedbackPreset>> presets = new HashMap<>();
        try {
            presets.putAll(objectMapper.readValue(resourceAsStream, typeRef));
        } catch (IOException e) {
            // The error is logged at warn level and not rethrown, so callers get the empty map.
            LogManager.getLogger().warn("Error loading Feedback file " + e.getMessage(), e);
        }
        return presets;
    }

    @Override
    public FeedbackProperty getFeedbackProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
        // Checks run in order and the first match wins, and propertyName must not be null. For
        // example, ears_3 fails the first four tests and yields MavenEARSProperty. manualSync must
        // match exactly, so manualSync2 falls through to the generic property.
        if (propertyName.startsWith("inputManager")) {
            return new MavenInputManagerProperty(virtualDeviceFX, propertyName);
        } else if (propertyName.equals("lastSnapshot")) {
            return new SnapshotProperty(virtualDeviceFX, propertyName);
        } else if (propertyName.equals("manualSync")) {
            return new ManualSyncProperty(virtualDeviceFX, propertyName);
        } else if (propertyName.startsWith("_bypass_")) {
            return new FastSrcBypassProperty(virtualDeviceFX, propertyName);
        } else if (propertyName.startsWith("ears_")) {
            return new MavenEARSProperty(virtualDeviceFX, propertyName);
        }
        return new FeedbackProperty(virtualDeviceFX, propertyName);
    }



    @Override
    public String getDeviceType() {
        return MavenDeviceExtension.DEVICE_TYPE;
    }
}
