/*
 * Applies the update object of one input manager. The constructor reads the value ids for the
 * manager's own settings and keeps the six entry id maps. initObjects registers an
 * EntryArrayResponseParser under the entries key and passes it the priorities id, so entry updates
 * can fill the priorities list. parse converts each known scalar field and writes it through
 * EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.inputmanager.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class InputManagerSettingsResponseParser extends ProdigyResponseParser {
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
    private final List<Map<String, Long>> inputManagerEntriesValues;
    private final long labelId;
    private final long manualId;
    private final long coherencyDetectionId;
    /**
     * This id is not written in this class's parse. It is only handed to the entries parser, which
     * stores each entry's priority in the list under this id.
     */
    private final long prioritiesId;
    private final long stereoId;
    /**
     * These ids are kept as Long objects, so a missing key leaves null here rather than throwing
     * in the constructor.
     */
    private final Long enableTimeId;
    private final Long failureTimeId;
    private final Long modeId;
    private final Long thresholdId;
    private final Long coherencyThId;

    public InputManagerSettingsResponseParser(ProdigyDevData devData, long virtualDeviceId, Map<String, Long> inputManagerValues, List<Map<String, Long>> inputManagerEntriesValues) {
        super(devData, virtualDeviceId, false);
        // Keys for the long fields are unboxed, so a missing label, manual, stereo,
        // coherencyDetection or priorities key throws NullPointerException.
        this.labelId = inputManagerValues.get(LABEL);
        this.manualId = inputManagerValues.get(MANUAL);
        this.stereoId = inputManagerValues.get(STEREO);
        // The map uses camelCase keys for these settings, while the JSON fields use snake_case
        // names, such as coherency_detection.
        this.coherencyDetectionId = inputManagerValues.get("coherencyDetection");
        this.prioritiesId = inputManagerValues.get("priorities");
        this.enableTimeId = inputManagerValues.get("enableTime");
        this.failureTimeId = inputManagerValues.get("failureTime");
        this.modeId = inputManagerValues.get(MODE);
        this.thresholdId = inputManagerValues.get(THRESHOLD);
        this.coherencyThId = inputManagerValues.get("coherencyTh");
        this.inputManagerEntriesValues = inputManagerEntriesValues;
        init();
    }

    @Override
    protected void initObjects() {
        // The entries parser is built with the priorities id and entry maps already set by the
        // constructor, so init must run after those assignments.
        addParser(ENTRIES, new EntryArrayResponseParser(devData, virtualDeviceId, prioritiesId, inputManagerEntriesValues));
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        JsonNode value;
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            value = payload.get(field);
            switch (field) {
                case LABEL -> {
                    // The label is stored as text. asText on a number node gives its text form.
                    String label = value.asText();
                    Value propertyValue = EventTimeoutBuffer.getValue(labelId);
                    propertyValue.setValue(label);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
                // Manual is stored as an int, while coherency_detection and stereo are stored as
                // booleans.
                case MANUAL -> {
                    int manual = value.asInt();
                    Value propertyValue = EventTimeoutBuffer.getValue(manualId);
                    propertyValue.setValue(manual);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
                case COHERENCY_DETECTION -> {
                    boolean coherencyDetection = value.asBoolean();
                    Value propertyValue = EventTimeoutBuffer.getValue(coherencyDetectionId);
                    propertyValue.setValue(coherencyDetection);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
                case STEREO -> {
                    boolean stereoLink = value.asBoolean();
                    Value propertyValue = EventTimeoutBuffer.getValue(stereoId);
                    propertyValue.setValue(stereoLink);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
                // Both times are stored as ints. A fractional value such as 1.5 is truncated to 1
                // by asInt.
                case ENABLE_TIME -> {
                    int enableTime = value.asInt();
                    Value propertyValue = EventTimeoutBuffer.getValue(enableTimeId);
                    propertyValue.setValue(enableTime);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
                case FAILURE_TIME -> {
                    int failureTime = value.asInt();
                    Value propertyValue = EventTimeoutBuffer.getValue(failureTimeId);
                    propertyValue.setValue(failureTime);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
                case MODE -> {
                    int mode = value.asInt();
                    Value propertyValue = EventTimeoutBuffer.getValue(modeId);
                    propertyValue.setValue(mode);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
                // Threshold is the only double in this switch; coherency_th is read with asInt.
                case THRESHOLD -> {
                    double threshold = value.asDouble();
                    Value propertyValue = EventTimeoutBuffer.getValue(thresholdId);
                    propertyValue.setValue(threshold);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
                case COHERENCY_TH -> {
                    // asInt truncates a fractional coherency threshold, so 0.8 is stored as 0.
                    int coherencyTh = value.asInt();
                    Value propertyValue = EventTimeoutBuffer.getValue(coherencyThId);
                    propertyValue.setValue(coherencyTh);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
            }
        }
    }
}
