/*
 * Keeps, per source key, an observable list of destinations and sends trigger values back to them,
 * leaving the actual transmission to subclasses through sourceSpecificSendBack. A trigger's source
 * key is the description of the interface that belongs to the trigger manager ManagersRepo finds
 * for the trigger ID. doSendBack skips values within 0.01 of the last value a destination received
 * and hands the send to the RunOnce singleton, while forceSendBack transmits at once.
 * setLastTriggerValue updates the remembered values without sending, so a later doSendBack of the
 * same value is skipped. Subclasses decide which triggers they handle and when two destinations
 * count as the same.
 */
package pro.alvetro.components.trigger.core.sendback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.math3.util.Precision;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public abstract class AbstractSendBackManager <T> {
    /**
     * Tolerance for Precision.equals in doSendBack: with a last value of 0.50, a new 0.505 counts
     * as unchanged and is not sent, while 0.52 is sent.
     */
    private static final float EPSILON = 0.01f;

    /**
     * Source key to its destinations; lists are created on demand by getDestinations, so a key can
     * map to an empty list.
     */
    protected Map<String, ObservableList<SendBackDestination<T>>> sourceToDestinationMap;

    public AbstractSendBackManager() {
        sourceToDestinationMap = new HashMap<>();
    }

    /**
     * Records the value on every destination of every source, enabled or not, without sending
     * anything; triggers this manager cannot handle are not recorded.
     */
    public void setLastTriggerValue(long triggerID, float triggerValue) {
        if (canHandle(triggerID)) {
            for (String source: sourceToDestinationMap.keySet()) {
                ObservableList<SendBackDestination<T>> destinations = sourceToDestinationMap.get(source);
                for (SendBackDestination<T> destination: destinations) {
                    destination.setLastReceivedTriggerValue(triggerID, triggerValue);
                }
            }
        }
    }

    public boolean isSourcePresent(String source) {
        return sourceToDestinationMap.containsKey(source);
    }

    /**
     * Never returns null: an unknown source gets a new empty list that is stored before returning,
     * so after this call isSourcePresent reports the source as present.
     */
    protected ObservableList<SendBackDestination<T>> getDestinations(String source) {
        if (sourceToDestinationMap.containsKey(source)) {
            return sourceToDestinationMap.get(source);
        }

        ObservableList<SendBackDestination<T>> list = FXCollections.observableArrayList();
        sourceToDestinationMap.put(source, list);
        return list;
    }

    public void removeDestinations(String source) {
        sourceToDestinationMap.remove(source);
    }

    public final void doSendBack(long triggerID, float value) {
        if (!canHandle(triggerID)) {
            return;
        }

        List<SendBackDestination<T>> destinations = getDestinationsFromTriggerID(triggerID);

        for (SendBackDestination<T> destination : destinations) {
            if (destination.isEnabled()) {
                Float lastTriggerValue = destination.getLastReceivedTriggerValue(triggerID);
                // Null means this destination has no value yet for the trigger, so the first value
                // is sent.
                if (lastTriggerValue == null || !Precision.equals(value, lastTriggerValue, EPSILON)) {
                    // Stored before the submit because run reads the value back instead of using
                    // the captured one, so the task sends whatever value is stored when it runs.
                    destination.setLastReceivedTriggerValue(triggerID, value);
                    RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable(){

                        @Override
                        public Integer getRunOnceRunnableId() {
                            // The same manager, trigger and destination give the same id, and a
                            // destination's hash comes only from its wrapped target.
                            return Objects.hash(AbstractSendBackManager.this, triggerID, destination);
                        }

                        @Override
                        public void run() {
                            Float toSend = destination.getLastReceivedTriggerValue(triggerID);
                            sourceSpecificSendBack(triggerID, toSend, destination);
                        }
                    }, 20);
                }
            }
        }
    }

    /**
     * Sends to each enabled destination without the tolerance check or the RunOnce queue, then
     * records the value so a following doSendBack of the same value is skipped.
     */
    public void forceSendBack(long triggerID, float value) {
        if (!canHandle(triggerID)) {
            return;
        }

        List<SendBackDestination<T>> destinations = getDestinationsFromTriggerID(triggerID);
        for (SendBackDestination<T> destination : destinations) {
            if(destination.isEnabled()) {
                // Sent regardless of the last received value
                sourceSpecificSendBack(triggerID, value, destination);
                destination.setLastReceivedTriggerValue(triggerID, value);
            }
        }
    }

    /**
     * Uses isSourcePresent rather than getDestinations, so looking up an unregistered key creates
     * no list; a missing interface or unknown key yields an empty list and callers loop over
     * nothing.
     */
    private List<SendBackDestination<T>> getDestinationsFromTriggerID(long triggerID) {
        AbstractTriggerManager<?> oscManager = ManagersRepo.getInstance().getTriggerManagerFromID(triggerID);
        if (oscManager.getInterface() == null) {
            return Collections.emptyList();
        }

        String description = oscManager.getInterface().getDescription();
        if (!isSourcePresent(description)) {
            return Collections.emptyList();
        }

        return sourceToDestinationMap.get(description);
    }

    public ObservableList<SendBackDestination<T>> getSourceSendBackDestinations(String source) {
        return getDestinations(source);
    }

    /**
     * Adds only when no destination already in the source's list matches according to the
     * subclass's equalsTo, not equals; the list is created if the source is new.
     */
    public void addDestination(String source, SendBackDestination<T> destination) {
        ObservableList<SendBackDestination<T>> destinations = getDestinations(source);
        boolean contains = false;
        for (SendBackDestination<T> aDestination : destinations) {
            if (equalsTo(aDestination, destination)) {
                contains = true;
                break;
            }
        }

        if (!contains) {
            destinations.add(destination);
        }
    }

    /**
     * Decides what counts as a duplicate in addDestination.
     */
    protected abstract boolean equalsTo(SendBackDestination<T> a, SendBackDestination<T>b);

    /**
     * Gate for every sending and recording method; when false they return without doing anything.
     */
    public abstract boolean canHandle(long triggerID);

    /**
     * Does the transport-specific send; called from the RunOnce task in doSendBack and directly
     * from forceSendBack.
     */
    protected abstract void sourceSpecificSendBack(long triggerID, float value, SendBackDestination<T> destination);
}
