/*
 * Applies one input manager's settings object to buffered values and hands its entries to a child
 * EntryArrayResponseParser. The ids come from the manager's id map at construction. parse converts
 * each known field to a string, int, boolean or double, loads the current Value for that id from
 * EventTimeoutBuffer, sets it and stores it back with setValueLowPriority. The priorities id is
 * not written here; it is passed to the entry parsers, which fill the list one entry at a time.
 * Unknown fields, and the entries field, have no case in the switch.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.inmng;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class InputManagerSettingsResponseParser extends ASMResponseParser<ASMDevData >{

    public static final String ENTRIES = "entries";
    public static final String LABEL = "label";
    public static final String MANUAL = "manual";
    public static final String COHERENCY_DETECTION = "coherency_detection";
    public static final String STEREO = "stereo";
    public static final String ENABLE_TIME = "enable_time";
    public static final String FAILURE_TIME = "failure_time";
    public static final String MODE = "mode";
    public static final String THRESHOLD = "threshold";
    public static final String COHERENCY_TH = "coherency_th";

    /**
     * Six entry id maps for this manager, as partitioned by
     * InputManagerSettingsArrayResponseParser.
     */
    private final List<Map<String, Long>> inputManagerEntriesValues;
    private final long labelId;
    private final long manualId;
    private final long coherencyDetectionId;
    private final long prioritiesId;
    private final long stereoId;
    /**
     * These five ids are boxed Long, so a missing key leaves null here rather than failing at
     * construction. The long ids above throw NullPointerException when their key is missing.
     */
    private final Long enableTimeId;
    private final Long failureTimeId;
    private final Long modeId;
    private final Long thresholdId;
    private final Long coherencyThId;

    public InputManagerSettingsResponseParser(
            ASMDevData devData,
            long virtualDeviceId,
            Map<String, Long> inputManagerValues,
            List<Map<String, Long>> inputManagerEntriesValues
    ) {
        super(devData, virtualDeviceId, false);
        labelId = inputManagerValues.get("label");
        manualId = inputManagerValues.get("manual");
        stereoId = inputManagerValues.get("stereo");
        coherencyDetectionId = inputManagerValues.get("coherencyDetection");
        // Read only to pass on to the entry parsers in initObjects.
        prioritiesId = inputManagerValues.get("priorities");
        enableTimeId = inputManagerValues.get("enableTime");
        failureTimeId = inputManagerValues.get("failureTime");
        modeId = inputManagerValues.get("mode");
        thresholdId = inputManagerValues.get("threshold");
        coherencyThId = inputManagerValues.get("coherencyTh");
        this.inputManagerEntriesValues = inputManagerEntriesValues;
        // init() follows all the field assignments. initObjects in this class reads prioritiesId
        // and inputManagerEntriesValues.
        init();
    }

    @Override
    protected void initObjects()  {
        // The child is registered under the ENTRIES key rather than handled in parse. It gets this
        // manager's priorities id, so all six entries share one list.
        addParser(ENTRIES, new EntryArrayResponseParser(devData, virtualDeviceId, prioritiesId, inputManagerEntriesValues));
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        // Fields are handled in the order the payload lists them. Each case ends with break, so
        // only one value is written per field.
        for (Iterator<String> it = payload.fieldNames(); it.hasNext(); ) {
            String field = it.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case LABEL: {
                    String label = jsonNode.asText();
                    Value value = EventTimeoutBuffer.getValue(labelId);
                    value.setValue(label);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                break;
                case MANUAL: {
                    // asInt gives 0 for a node it cannot convert, so a malformed value is stored
                    // as 0 rather than rejected.
                    int manual = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(manualId);
                    value.setValue(manual);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                break;
                case COHERENCY_DETECTION: {
                    // asBoolean likewise gives false for unreadable input.
                    boolean coherencyDetection = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(coherencyDetectionId);
                    value.setValue(coherencyDetection);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                break;
                case STEREO: {
                    boolean stereoLink = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(stereoId);
                    value.setValue(stereoLink);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                break;
                case ENABLE_TIME: {
                    int enableTime = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(enableTimeId);
                    value.setValue(enableTime);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                break;
                case FAILURE_TIME: {
                    int failureTime = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(failureTimeId);
                    value.setValue(failureTime);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                break;
                case MODE: {
                    int mode = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(modeId);
                    value.setValue(mode);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                break;
                case THRESHOLD: {
                    // The threshold is the only field read as a double, so a value such as -20.5
                    // keeps its fraction.
                    double threshold = jsonNode.asDouble();
                    Value value = EventTimeoutBuffer.getValue(thresholdId);
                    value.setValue(threshold);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                break;
                case COHERENCY_TH: {
                    int coherencyTh = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(coherencyThId);
                    value.setValue(coherencyTh);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                break;
            }
        }
    }
}
