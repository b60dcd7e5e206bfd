/*
 * Subtype of DeviceControllerExtension that adds no methods of its own.
 */
package pro.alvetro.api.device;

public interface SerialDeviceControllerExtension extends DeviceControllerExtension { }
