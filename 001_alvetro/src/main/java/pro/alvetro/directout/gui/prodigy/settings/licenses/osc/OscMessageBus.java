/*
 * An eagerly created singleton that holds one Guava EventBus; ProdigyOSCMessageHandler posts OSC
 * address strings to it for subscribers.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses.osc;

import com.google.common.eventbus.EventBus;

// singleton
public class OscMessageBus {
    private static final OscMessageBus instance = new OscMessageBus();
    private final EventBus bus = new EventBus();

    private OscMessageBus() {
    }

    public static OscMessageBus getInstance() {
        return instance;
    }

    public EventBus getOscMessageBus() {
        return bus;
    }
}
