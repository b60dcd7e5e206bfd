/*
 * Updates one EARS block's active, blds and audio pilot values from a status object. The three
 * value ids come from the block's row of the "ears" id list during initObjects. parse writes each
 * field through the event buffer at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.mx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXEARSStatusResponseParser extends ProdigyResponseParser {

    private Long activeId;
    private Long bldsId;
    private Long apId;

    public ProdigyMXEARSStatusResponseParser(ProdigyDevData devData, long virtualDeviceId, int earsBlockIndex) {
        super(devData, virtualDeviceId, earsBlockIndex);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();
        List<Map<String, Long>> earsValueList = valuesMap.get("ears");

        int earsBlockIndex = idx[0];
        // The block index picks the row, so the list must hold at least 26 rows for the array
        // parser's blocks.
        Map<String, Long> earsValues = earsValueList.get(earsBlockIndex);

        activeId = earsValues.get("_active");
        bldsId = earsValues.get("_blds");
        apId = earsValues.get("_ap");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // active is stored as an int and the two flags as booleans. Fields not in the payload
            // keep their earlier values.
            switch (field) {
                case "active": {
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
                // The payload key "audio_pilot" is written to the id stored under "_ap".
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
