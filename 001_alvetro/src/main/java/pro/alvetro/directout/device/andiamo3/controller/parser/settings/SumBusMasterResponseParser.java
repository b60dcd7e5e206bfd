/*
 * Copies one summing bus master's mute, polarity, gain and label from a JSON object into the
 * values whose ids the constructor reads from the given map. Each known field is converted to a
 * boolean, double or string, written into the Value fetched from EventTimeoutBuffer and stored
 * back at low priority. Unknown fields are ignored, and fields missing from the payload leave
 * their values untouched. The array parser creates one instance per bus.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SumBusMasterResponseParser extends Andiamo3ResponseParser {

    public static final String MUTE = "mute";
    public static final String POLARITY = "polarity";
    public static final String GAIN = "gain";
    public static final String LABEL = "label";

    /**
     * Boxed ids read straight from the map; a key absent from the map leaves its field null.
     */
    private final Long muteId;
    private final Long phaseId;
    private final Long levelId;
    private final Long labelId;

    public SumBusMasterResponseParser(long virtualDeviceId, Map<String, Long> valuesMap) {
        super(virtualDeviceId, false);
        muteId = valuesMap.get("mute");
        // The payload's polarity and gain fields update the ids stored under "phase" and "level",
        // not under keys matching the JSON names.
        phaseId = valuesMap.get("phase");
        levelId = valuesMap.get("level");
        labelId = valuesMap.get("label");
        init();
    }

    protected void initObjects() {

    }

    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            Value value;
            switch (field) {
                case MUTE:
                    boolean mute = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(muteId);
                    value.setValue(mute);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case POLARITY:
                    // Only a node that reads as the integer 1 counts as inverted; 0 or any other
                    // number gives false.
                    boolean phase = jsonNode.asInt() == 1;
                    value = EventTimeoutBuffer.getValue(phaseId);
                    value.setValue(phase);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case GAIN:
                    // asDouble keeps fractional gain, e.g. -3.5 is stored as -3.5 rather than cut
                    // to an int.
                    double level = jsonNode.asDouble();
                    value = EventTimeoutBuffer.getValue(levelId);
                    value.setValue(level);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case LABEL:
                    String label = jsonNode.asText();
                    value = EventTimeoutBuffer.getValue(labelId);
                    value.setValue(label);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
            }
        }
    }


}
