/*
 * Loads a device's feedback presets from a YAML resource and maps feedback property keys to
 * property objects. Subclasses supply the resource file name and the device type used in the log
 * message.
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

import pro.alvetro.api.device.DeviceFeedbackExtension;
import pro.alvetro.components.feedback.utils.FastSrcBypassProperty;
import pro.alvetro.components.feedback.utils.ManualSyncProperty;
import pro.alvetro.components.feedback.utils.SnapshotProperty;
import pro.alvetro.directout.device.ace.feedback.AceEARSProperty;
import pro.alvetro.directout.device.ace.feedback.AceInputManagerProperty;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

public abstract class BasicAceFeedbackExtension implements DeviceFeedbackExtension {

    @Override
    public Map<String, List<FeedbackPreset>> loadPresets() {
        TypeReference<HashMap<String, List<FeedbackPreset>>> typeRef = new TypeReference<HashMap<String, List<FeedbackPreset>>>() {
        };

        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        // The resource path is feedbackconfig/ followed by the subclass's file name. It is
        // resolved through the class loader of the concrete subclass, since getClass() is the
        // runtime class.
        InputStream fis = this.getClass().getClassLoader().getResourceAsStream("feedbackconfig/" + getConfigFileName());
        Map<String, List<FeedbackPreset>> yamlAsMap = new HashMap<>();

        // On an IOException the failure is logged as a warning and the empty map is returned, so
        // callers see no presets rather than an exception.
        try {
            yamlAsMap.putAll(mapper.readValue(fis, typeRef));
        } catch (IOException e) {
            LogManager.getLogger().warn("Error loading " + getDeviceType() + " Feedback file " + e.getMessage(), e);
        }
        return yamlAsMap;
    }

    protected abstract String getConfigFileName();


    @Override
    public FeedbackProperty getFeedbackProperty(VirtualDeviceFX virtualDeviceFX, String s) {
        if (s.startsWith("inputManager")) {
            return new AceInputManagerProperty(virtualDeviceFX, s);
        } else if (s.equals("lastSnapshot")) {
            return new SnapshotProperty(virtualDeviceFX, s);
        } else if (s.equals("manualSync")) {
            return new ManualSyncProperty(virtualDeviceFX, s);
        } else if (s.startsWith("_bypass_")) {
            return new FastSrcBypassProperty(virtualDeviceFX, s);
        } else if (s.startsWith("ears_")) {
            return new AceEARSProperty(virtualDeviceFX, s);
        } else return new FeedbackProperty(virtualDeviceFX, s);
    }

}
