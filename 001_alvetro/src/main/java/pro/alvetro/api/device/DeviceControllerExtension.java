package pro.alvetro.api.device;

import java.util.HashMap;

/**
 * Interface for a Device controllers, which has to be registered as extension in system.
 */
public interface DeviceControllerExtension extends DeviceExtension{

    /**
     * Check if the given virtual device and controller are based on the same physical device.
     *
     * @param properties all property map of virtual device from domain
     * @return true if virtual device and devices are based on same physical device.
     */
    public boolean isCompatible(HashMap<String, Object> properties);

    /**
     * Create a new device controller for given virtual device.
     *
     * @param properties all property map of virtual device from domain
     * @return a controller for the given virtual device
     */

    public Controller create(HashMap<String, Object> properties);

    /**
     *
     * @return identifier property and matching property identification
     */
    public String getIdentifierPropertyName();
}
