/*
 * Provides one shared pair of Guava event buses, one for triggers and one for messages, created
 * once and reached through getInstance.
 */
package pro.alvetro.components.trigger.core;

import com.google.common.eventbus.EventBus;

public class TriggerBusSingleton {

    private static final TriggerBusSingleton instance = new TriggerBusSingleton();

    private final EventBus triggerBus;
    private final EventBus messageBus;

    private TriggerBusSingleton() {
        messageBus = new EventBus();
        triggerBus = new EventBus();
    }

    public EventBus getTriggerBus() {
        return triggerBus;
    }

    public EventBus getMessageBus(){
        return messageBus;
    }

    public static TriggerBusSingleton getInstance() {
        return instance;
    }
}
