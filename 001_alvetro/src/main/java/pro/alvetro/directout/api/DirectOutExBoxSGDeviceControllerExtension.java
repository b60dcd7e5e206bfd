package pro.alvetro.directout.api;

/**
 * Common interface for the DirectOut ExBoxSG Controller devices.
 */

public interface DirectOutExBoxSGDeviceControllerExtension extends DirectOutSerialDeviceControllerExtension{
}
