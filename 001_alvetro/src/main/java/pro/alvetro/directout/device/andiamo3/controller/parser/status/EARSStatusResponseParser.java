/*
 * Reads one EARS unit's status (active state, blds and audio pilot) from a JSON object into values
 * whose ids come from the idx[0] entry of the "ears" list in the values id map. active is stored
 * as an int and the other two as booleans. Each is written into the Value fetched from
 * EventTimeoutBuffer and stored back at low priority. Unrecognised fields are ignored.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class EARSStatusResponseParser extends Andiamo3ResponseParser {

    public static final String ACTIVE = "active";
    public static final String BLDS = "blds";
    public static final String AUDIO_PILOT = "audio_pilot";

    private long earsActiveId;
    private long bldsId;
    private long audioPilotId;


    /**
     * The index goes to the superclass constructor; initObjects selects its list entry through
     * idx[0].
     */
    public EARSStatusResponseParser(long virtualDeviceId, int idx) {
        super(virtualDeviceId, idx);
    }


    protected void initObjects() {
        List<Map<String, Long>> earsList = (List<Map<String, Long>>) getValuesIdMap().get("ears");
        Map<String, Long> valuesMap = earsList.get(idx[0]);
        // The map keys carry a leading underscore (_active, _blds, _ap), unlike the JSON field
        // names.
        earsActiveId = valuesMap.get("_active");
        bldsId = valuesMap.get("_blds");
        audioPilotId = valuesMap.get("_ap");
    }


    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            Value value;
            switch (field) {
                case ACTIVE:
                    // active is kept as a number, not a boolean, so values other than 0 and 1 pass
                    // through unchanged.
                    int ears = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(earsActiveId);
                    value.setValue(ears);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case BLDS:
                    boolean blds = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(bldsId);
                    value.setValue(blds);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case AUDIO_PILOT:
                    boolean audioPilot = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(audioPilotId);
                    value.setValue(audioPilot);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
            }
        }
    }


}
