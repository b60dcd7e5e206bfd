/*
 * Base for device events; it carries the numeric device id, fixed at construction, that
 * subscribers such as the logger read.
 */
package pro.alvetro.components.eventbus.event.device;

import pro.alvetro.components.eventbus.event.AlvetroEvent;

public abstract class DeviceEvent extends AlvetroEvent {

    private final long deviceId;

    public DeviceEvent(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getDeviceId() {
        return deviceId;
    }
}
