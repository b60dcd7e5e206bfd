package pro.alvetro.directout.api;

/**
 * Common interface for the DirectOut MadiBridge Controller devices.
 */

public interface DirectOutMadiBridgeDeviceControllerExtension extends DirectOutSerialDeviceControllerExtension{
}
