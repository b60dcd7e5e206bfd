/*
 * Applies routing updates for processing sends that arrive as a JSON array of [index, routing]
 * pairs, writing each routing number into the matching Value held by EventTimeoutBuffer.
 * initObjects resolves the per-index value ids once, and parse then uses them for every payload.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AceAutotuneSendArrayResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * One map per send index, each holding the id stored under "routing". It stays null until
     * initObjects runs, so parse depends on that call having happened first.
     */
    private List<Map<String, Long>> processingSendValues;

    public AceAutotuneSendArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();
        processingSendValues = valuesMap.get("processing_send");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray())
            throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode routingNode = jsonNode.get(1);

            // Only indices below 2 are applied. For example, [[0,5],[3,7]] sets send 0's routing
            // to 5 and skips index 3. The list must hold an entry for every index that passes this
            // check.
            if (idx < 2) {
                int newValue = routingNode.asInt();

                Map<String, Long> valueMap = processingSendValues.get(idx);
                Long routingValueId = valueMap.get("routing");
                Value value = EventTimeoutBuffer.getValue(routingValueId);
                value.setValue(newValue);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
