package pro.alvetro.directout.api;

/**
 * Common interface for the DirectOut serial Controller devices with DO-Net support.
 */

public interface DirectOutSerialDeviceControllerExtensionDONetEnabled extends DirectOutSerialDeviceControllerExtension {
}
