/*
 * Singleton that routes send-back calls to one manager per send-back type, registered under the
 * descriptions of SendBackType.OSC and SendBackType.MIDI. Callers name the type with that
 * description string, and source-level operations such as adding destinations, enabling them or
 * removing a source go to the matching manager. Trigger-wide calls such as sendBack, forceSendBack
 * and setLastTriggerValue go to both managers, each of which filters by its own canHandle.
 * readOnlyOSCSendBack sends a value straight to the OSC destinations of a source without any
 * trigger ID.
 */
package pro.alvetro.components.trigger.core.sendback;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.collections.ObservableList;
import javafx.util.Pair;

import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.components.trigger.midi.MIDIMatchingRule;
import pro.alvetro.components.trigger.midi.MidiSendBackManager;
import pro.alvetro.components.trigger.osc.OSCSendBackManager;
import pro.alvetro.components.trigger.osc.ReadOnlyOSCData;

public class SendBackManagersRepo {

    private static final SendBackManagersRepo instance = new SendBackManagersRepo();

    private final Map<String, AbstractSendBackManager<?>> sendBackManagers;

    private SendBackManagersRepo() {
        sendBackManagers = new HashMap<>();
        sendBackManagers.put(SendBackType.OSC.getDescription(), new OSCSendBackManager());
        sendBackManagers.put(SendBackType.MIDI.getDescription(), new MidiSendBackManager());
    }

    public static SendBackManagersRepo getInstance() {
        return instance;
    }

    public <T> void addDestination(String source, SendBackDestination<T> destination, String sendBackType) {
        AbstractSendBackManager manager = sendBackManagers.get(sendBackType);
        // An unrecognised type string adds nothing and reports nothing.
        if (manager == null) {
            return;
        }

        manager.addDestination(source, destination);
    }

    /**
     * sendBackType must be a registered description. The result is the manager's own stored list,
     * created empty for a new source, and T is not checked against the manager's destination type.
     */
    public <T> ObservableList<SendBackDestination<T>> getSourceSendBackDestinations(String source, String sendBackType) {
        AbstractSendBackManager sendBackManager = sendBackManagers.get(sendBackType);
        return sendBackManager.getSourceSendBackDestinations(source);

    }

    /**
     * Records the value in both managers without sending.
     */
    public void setLastTriggerValue(long triggerID, float value) {
        for (String key : sendBackManagers.keySet()) {
            AbstractSendBackManager<?> sendBackManager = sendBackManagers.get(key);
            sendBackManager.setLastTriggerValue(triggerID, value);
        }
    }


    public void sendBack(long triggerID, float value) {

        for (String key : sendBackManagers.keySet()) {
            AbstractSendBackManager<?> sendBackManager = sendBackManagers.get(key);

            // The MIDI manager gets only triggers whose rule is a MIDIMatchingRule; boolean ones
            // are forced past the tolerance check, so repeating 1.0 sends every time, while other
            // MIDI triggers and the OSC manager go through doSendBack.
            if (sendBackManager instanceof MidiSendBackManager) {
                MatchingRule<?> rule = ManagersRepo.getInstance().getRuleByID(triggerID);
                if (rule instanceof MIDIMatchingRule){
                    if (Objects.equals(rule.getTriggerType(), TriggerType.BOOLEAN.getDescription())) {
                        sendBackManager.forceSendBack(triggerID, value);
                    } else {
                        sendBackManager.doSendBack(triggerID, value);
                    }
                }
            } else {
                sendBackManager.doSendBack(triggerID, value);
            }
        }
    }

    /**
     * Forces the value through both managers; each still skips triggers it cannot handle.
     */
    public void forceSendBack(long triggerID, float value) {
        for (String key : sendBackManagers.keySet()) {
            AbstractSendBackManager<?> sendBackManager = sendBackManagers.get(key);
            sendBackManager.forceSendBack(triggerID, value);
        }
    }

    /**
     * sendBackType must be registered; a later lookup of the removed source starts again with an
     * empty list.
     */
    public void removeSource(String source, String sendBackType) {
        AbstractSendBackManager<?> manager = sendBackManagers.get(sendBackType);
        manager.removeDestinations(source);
    }

    /**
     * Sets the flag on every destination of the source; for an unknown source this registers an
     * empty list and changes nothing.
     */
    public void setSourceEnabled(String source, String sendBackType, boolean enabled) {
        AbstractSendBackManager<?> sendBackManager = sendBackManagers.get(sendBackType);
        ObservableList<? extends SendBackDestination<?>> destinations = sendBackManager.getSourceSendBackDestinations(source);

        for (SendBackDestination<?> destination: destinations) {
            destination.setEnabled(enabled);
        }
    }

    /**
     * Send back to OSC the read only parameter.
     * @param oscData OSC options.
     * @param value the value to send.
     */
    public void readOnlyOSCSendBack(ReadOnlyOSCData oscData, Object value) {

        // Fetched before the OSC check, so the source's list exists afterwards even when the
        // method returns early.
        ObservableList<SendBackDestination<Pair<InetAddress, Integer>>> sendBackDestinations =
                getSourceSendBackDestinations(oscData.getManagerInterface(), oscData.getSendBackType().getDescription());

        AbstractSendBackManager<?> sendBackManager = sendBackManagers.get(oscData.getSendBackType().getDescription());

        // Only the OSC manager can send read-only messages; any other type returns here.
        if (!(sendBackManager instanceof OSCSendBackManager)) {
            return;
        }

        sendBackDestinations.forEach(destination -> {
            // Disabled destinations are skipped; each enabled one gets the message at its wrapped
            // Pair.
            if (destination.isEnabled()) {
                ((OSCSendBackManager) sendBackManager).sendReadOnlyMessage(oscData, value, destination.getDestination());
            }
        });
    }

}
