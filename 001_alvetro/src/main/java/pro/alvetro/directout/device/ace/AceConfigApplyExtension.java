/*
 * Registers, as a PF4J extension for the Ace device type, the hook that applies a JSON
 * configuration to a virtual device: a null device or configuration is rejected with
 * IllegalArgumentException, and otherwise both go to AcePlaybackConfig.apply.
 */
package pro.alvetro.directout.device.ace;

import com.fasterxml.jackson.databind.JsonNode;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceConfigApplyExtension;
import pro.alvetro.directout.device.ace.config.AcePlaybackConfig;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@Extension
public class AceConfigApplyExtension implements DeviceConfigApplyExtension {

    @Override
    public String getDeviceType() {
        return AceDeviceExtension.DEVICE_TYPE;
    }

    @Override
    public void apply(VirtualDeviceFX device, JsonNode config) {
        if (device == null || config == null) {
            throw new IllegalArgumentException("No device or configuration to apply.");
        }
        AcePlaybackConfig.apply(device, config);
    }

}
