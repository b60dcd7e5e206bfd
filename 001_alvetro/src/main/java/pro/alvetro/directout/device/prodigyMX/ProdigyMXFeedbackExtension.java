/*
 * Supplies the feedback presets and property objects for the device type. Presets are read from a
 * YAML resource into a map from a key to a list of presets. getFeedbackProperty picks a property
 * class from the path's prefix or exact name, and the generic FeedbackProperty is the fallback.
 */
package pro.alvetro.directout.device.prodigyMX;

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
import pro.alvetro.directout.device.prodigyMX.feedback.ProdigyMXEARSProperty;
import pro.alvetro.directout.device.prodigyMX.feedback.ProdigyMXInputManagerProperty;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

@Extension
public class ProdigyMXFeedbackExtension implements DeviceFeedbackExtension {


    public Map<String, List<FeedbackPreset>> loadPresets() {
        TypeReference<HashMap<String,List<FeedbackPreset>>> typeRef = new TypeReference<HashMap<String,List<FeedbackPreset>>>() {};
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        InputStream resourceAsStream = this.getClass().getClassLoader().getResourceAsStream("feedbackconfig/prodigyMXFeedback.yaml");
        // Starts as an empty map, so a read failure returns an empty map rather than null.
        Map<String, List<FeedbackPreset>> map = new HashMap<>();
        try {
            map.putAll(mapper.readValue(resourceAsStream, typeRef));
        } catch (IOException e) {
            // An IOException is only logged, and the method still returns normally.
            LogManager.getLogger().warn("Error loading Feedback file " + e.getMessage(), e);
        }
        return map;
    }


    public FeedbackProperty getFeedbackProperty(VirtualDeviceFX virtualDeviceFX, String propertyPath) {
        // Checks run in order, and the first match wins. For example, "inputManager.gain" gives
        // the input manager property, "ears_state" gives the EARS property, and "lastSnapshotX"
        // falls through to the generic property because lastSnapshot must match exactly. A null
        // path throws NullPointerException here.
        if(propertyPath.startsWith("inputManager")) {
            return new ProdigyMXInputManagerProperty(virtualDeviceFX, propertyPath);
        } else{
            if(propertyPath.equals("lastSnapshot"))
                return new SnapshotProperty(virtualDeviceFX, propertyPath);
            if(propertyPath.equals("manualSync"))
                return new ManualSyncProperty(virtualDeviceFX, propertyPath);
            // Prefix match, so any path beginning with "_bypass_" is handled by
            // FastSrcBypassProperty.
            if(propertyPath.startsWith("_bypass_"))
                return new FastSrcBypassProperty(virtualDeviceFX,propertyPath);
            if(propertyPath.startsWith("ears_"))
                return new ProdigyMXEARSProperty(virtualDeviceFX, propertyPath);
            else {
                return new FeedbackProperty(virtualDeviceFX, propertyPath);
            }
        }
    }

    @Override
    public String getDeviceType() {
        return ProdigyMXDeviceExtension.DEVICE_TYPE;
    }

}
