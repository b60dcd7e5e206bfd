/*
 * Wraps one send-back target of type T with an enabled flag and the last value sent or recorded
 * per trigger ID, which AbstractSendBackManager uses to skip repeated values.
 */
package pro.alvetro.components.trigger.core.sendback;

import java.util.HashMap;
import java.util.Map;

public class SendBackDestination <T>{

    private T destination;

    /**
     * Last received value per trigger ID.
     */
    private final Map<Long, Float> lastReceivedTriggerValue;

    private boolean enabled;

    public SendBackDestination(T destination, boolean enabled) {
        this.destination = destination;
        this.enabled = enabled;
        lastReceivedTriggerValue = new HashMap<>();
    }

    public void setLastReceivedTriggerValue(long triggerID, float value) {
        lastReceivedTriggerValue.put(triggerID, value);
    }

    /**
     * Returns null for a trigger with no recorded value yet.
     */
    public Float getLastReceivedTriggerValue(long triggerID) {
        return lastReceivedTriggerValue.get(triggerID);
    }

    public T getDestination() {
        return destination;
    }

    public void setDestination(T destination) {
        this.destination = destination;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Equality and the hash depend only on the wrapped target, so two wrappers for the same target
     * are equal even when their enabled flags or stored values differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SendBackDestination) {
            return ((SendBackDestination<?>) obj).getDestination().equals(getDestination());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return destination.hashCode();
    }
}
