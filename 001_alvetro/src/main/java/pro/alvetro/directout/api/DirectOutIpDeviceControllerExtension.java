package pro.alvetro.directout.api;

import pro.alvetro.api.device.IpDeviceControllerExtension;

/**
 * Common interface for the DirectOut IP Controller devices.
 */

public interface DirectOutIpDeviceControllerExtension extends IpDeviceControllerExtension {
    /**
     * Devices of this kind are identified by the "ip" entry of their properties.
     */
    default String getIdentifierPropertyName() {
        return "ip";
    }
}
