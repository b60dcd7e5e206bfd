/*
 * Applies a JSON configuration to an Ace virtual device by handing both to
 * AcePlaybackConfig.apply, after rejecting a null device or null configuration with
 * IllegalArgumentException. Subclasses only supply the device type string.
 */
package pro.alvetro.directout.device.ace;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.api.device.DeviceConfigApplyExtension;
import pro.alvetro.directout.device.ace.config.AcePlaybackConfig;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceConfigApplyExtension implements DeviceConfigApplyExtension {

    public abstract String getDeviceType();

    public void apply(VirtualDeviceFX device, JsonNode config) {
        if (device == null || config == null) {
            throw new IllegalArgumentException("No device or configuration to apply.");
        }

        AcePlaybackConfig.apply(device, config);
    }
}
