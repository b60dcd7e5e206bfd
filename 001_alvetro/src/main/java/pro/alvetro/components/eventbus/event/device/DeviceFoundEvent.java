/*
 * Device event that carries nothing beyond the device id it reports.
 */
package pro.alvetro.components.eventbus.event.device;

public class DeviceFoundEvent extends DeviceEvent {
    public DeviceFoundEvent(long deviceId) {
        super(deviceId);
    }
}
