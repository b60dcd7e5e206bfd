/*
 * Base for a message received by a trigger manager. It keeps the payload, its manager and the
 * arrival time, and can propose a MatchingRule for itself.
 */
package pro.alvetro.components.trigger.data;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.Common;

public abstract class ReceivedMessage<T> implements Common {

    private final AbstractTriggerManager<T> manager;
    protected T message;
    protected Timestamp timestamp;

    /**
     * hh is a 12-hour clock with no AM/PM marker, so 13:05:09 prints as 01:05:09.
     */
    private static final SimpleDateFormat timestampFormatter = new SimpleDateFormat("hh:mm:ss");

    public ReceivedMessage(T message, AbstractTriggerManager<T> manager) {
        this.message = message;
        this.manager = manager;
        this.timestamp = new Timestamp(System.currentTimeMillis());
    }

    public T getMessage() {
        return message;
    }

    public AbstractTriggerManager<T> getManager() {
        return manager;
    }

    public String getFormattedTimestamp() {
        return timestampFormatter.format(timestamp);
    }

    public abstract String getTriggerDescription();

    public abstract MatchingRule<T> generateMatchingRule(final String triggerType, final String triggerName);

    /**
     * Always false here; subclasses may override it to report an invalid message.
     */
    public boolean isInvalid() {
        return false;
    }
}
