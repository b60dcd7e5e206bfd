package pro.alvetro.api.device;

import org.pf4j.ExtensionPoint;

/**
 * Common type interface for a {@link DeviceExtension}, {@link DeviceControllerExtension},
 * {@link DeviceFeedbackExtension}, {@link DeviceFeedbackGUIExtension},
 * {@link DeviceTriggerExtension}, {@link DeviceGUIExtension} and {@link DeviceDocumentationExtension}.
 */
public interface DeviceTypeExtension extends ExtensionPoint {

    /**
     * Gets the device type key.
     *
     * @return the device type key
     */
    public String getDeviceType();
}
