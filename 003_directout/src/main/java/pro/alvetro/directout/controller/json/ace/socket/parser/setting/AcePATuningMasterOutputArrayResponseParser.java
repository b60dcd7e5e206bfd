/*
 * Updates the routing of PA master outputs from an array of [index, value] pairs. initObjects
 * takes the pa_master_output list of value-id maps from getValuesIdMap(). parse reads the routing
 * id from the map at the pair's index and writes the new integer to it through EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AcePATuningMasterOutputArrayResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * One map per master output in index order; parse reads the routing key of each map.
     */
    private List<Map<String, Long>> masterOutputValues;

    public AcePATuningMasterOutputArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();
        // The list is fetched once here, and parse indexes it directly by the pair index.
        masterOutputValues = valuesMap.get("pa_master_output");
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

            // Pairs with index 32 or higher are skipped, and lower indices are used directly as
            // list positions; for example, [[3,7]] sets the routing value of the fourth map to 7.
            if (idx < 32) {
                // asInt reads the routing number, and non-numeric text becomes 0.
                int newValue = routingNode.asInt();
                Map<String, Long> aMap = masterOutputValues.get(idx);
                Long routingValueId = aMap.get("routing");
                Value value = EventTimeoutBuffer.getValue(routingValueId);
                value.setValue(newValue);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
