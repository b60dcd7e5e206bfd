/*
 * Event-bus subscriber that hands each device or local event it receives to the shared Logger;
 * Guava picks the handler by its parameter type.
 */
package pro.alvetro.components.logger.listener;

import com.google.common.eventbus.Subscribe;

import pro.alvetro.components.logger.Logger;
import pro.alvetro.components.logger.event.DeviceEvent;
import pro.alvetro.components.logger.event.LocalEvent;

public class JsonAppender {

    @Subscribe
    private void newDeviceEvent(final DeviceEvent event){
        Logger.getInstance().addDeviceEvent(event);
    }

    @Subscribe
    private void newLocalEvent(final LocalEvent event){
        Logger.getInstance().addLocalEvent(event);
    }
}
