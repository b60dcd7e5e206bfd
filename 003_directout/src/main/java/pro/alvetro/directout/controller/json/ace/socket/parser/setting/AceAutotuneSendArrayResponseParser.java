/*
 * Updates the routing of up to four autotune sends from an array of [index, routing] entries.
 * initObjects fetches the "autotune_send" list of id maps once. parse takes the map at the given
 * index, reads its "routing" value id, stores the integer routing and queues the Value at low
 * priority.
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

    private List<Map<String, Long>> autotuneSendValues;

    public AceAutotuneSendArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();
        autotuneSendValues = valuesMap.get("autotune_send");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode routingNode = jsonNode.get(1);

            // Only indexes 0 to 3 are applied; e.g. [2, 5] sets send 2's routing to 5, while [4,
            // 1] is ignored.
            if (idx < 4) {
                // asInt gives 0 for a node it cannot read as a number.
                int newValue = routingNode.asInt();

                Map<String, Long> valueMap = autotuneSendValues.get(idx);

                Long routingValueId = valueMap.get("routing");
                Value value = EventTimeoutBuffer.getValue(routingValueId);
                value.setValue(newValue);
                EventTimeoutBuffer.setValueLowPriority(value);
            }

        }
    }
}
