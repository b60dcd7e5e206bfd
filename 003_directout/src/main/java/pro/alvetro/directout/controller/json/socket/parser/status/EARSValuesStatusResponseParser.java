/*
 * Writes the live state of one EARS block into that block's Value objects. The block index passed
 * to the constructor comes back as idx[0] in initObjects, where it selects the block's id map from
 * the "ears" list. parse reads active, blds and audio_pilot and pushes each one through
 * EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class EARSValuesStatusResponseParser extends ASMResponseParser<ASMDevData> {
    /**
     * Ids of Value objects rather than Property objects, so these updates go through getValue and
     * setValueLowPriority.
     */
    private Long activeId;
    private Long bldsId;
    private Long apId;

    public EARSValuesStatusResponseParser(ASMDevData devData, long virtualDeviceId, int earsBlockIndex) {
        super(devData, virtualDeviceId, earsBlockIndex);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();
        List<Map<String, Long>> earsValueList = valuesMap.get("ears");
        int earsBlockIndex = idx[0];
        // The list is indexed by block position, so a block index past the end of the "ears" list
        // throws IndexOutOfBoundsException during initialisation.
        Map<String, Long> earsValues = earsValueList.get(earsBlockIndex);
        // The id keys carry a leading underscore, for example "_ap", while the payload uses its
        // own names such as "audio_pilot".
        activeId = earsValues.get("_active");
        bldsId = earsValues.get("_blds");
        apId = earsValues.get("_ap");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Fields with no matching case are skipped, so extra keys in the payload do not cause
            // errors.
            switch (field) {
                case "active": {
                    // active is kept as an integer, whereas blds and audio_pilot are read with
                    // asBoolean.
                    int newActive = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(activeId);
                    value.setValue(newActive);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case "blds": {
                    boolean newBlds = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(bldsId);
                    value.setValue(newBlds);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case "audio_pilot": {
                    boolean newAp = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(apId);
                    value.setValue(newAp);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
