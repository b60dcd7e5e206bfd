/*
 * Guava EventBus subscriber that logs, at info level, the concrete class name and device id of
 * every DeviceEvent posted.
 */
package pro.alvetro.components.eventbus;

import com.google.common.eventbus.Subscribe;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.eventbus.event.device.DeviceEvent;

public class DeviceEventLogger {

    @Subscribe
    public void stringEvent(DeviceEvent deviceEvent) {
        LogManager.getLogger(this).info("New Event: " + deviceEvent.getClass().getSimpleName() +
                " - device NetID: " + deviceEvent.getDeviceId());
    }
}
