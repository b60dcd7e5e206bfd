package pro.alvetro.api.device;

import java.util.List;
import java.util.Map;

import org.pf4j.ExtensionPoint;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

/**
 * Interface for a Device Feedback handlers, which has to be registered as extension in system.
 */
public interface DeviceFeedbackExtension extends ExtensionPoint {

    /**
     * load Feedback presets from given resource
     *
     * @return list of feedback presets
     */
    public Map<String, List<FeedbackPreset>> loadPresets();

    /**
     * give the requested feedback property of the base device
     *
     * @param baseDeviceFX of the physical device
     * @param version      fw version of device, to make sure that parameter names don't change
     * @return the requested feedback property
     */
    public FeedbackProperty getFeedbackProperty(VirtualDeviceFX baseDeviceFX, String version);

    /**
     * @return device type key.
     */
    public String getDeviceType();
}
