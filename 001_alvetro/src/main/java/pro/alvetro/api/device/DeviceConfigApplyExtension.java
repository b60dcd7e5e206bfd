package pro.alvetro.api.device;

import com.fasterxml.jackson.databind.JsonNode;

import org.pf4j.ExtensionPoint;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Interface for a Device drivers, which apply a configuration on top of an existing virtual device.
 */
public interface DeviceConfigApplyExtension extends DeviceTypeExtension, ExtensionPoint {

    /**
     * Applies the JSON config onto an already existing virtual device. Implementations may throw
     * any exception.
     */
    void apply(VirtualDeviceFX virtualDeviceFX, JsonNode config) throws Exception;

}
