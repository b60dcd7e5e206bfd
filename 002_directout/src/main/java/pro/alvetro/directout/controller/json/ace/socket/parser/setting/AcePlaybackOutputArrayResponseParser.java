/*
 * Applies routing updates for processing outputs from a JSON array of [index, routing] pairs. For
 * each accepted index, it looks up the id under "routing" in that output's map, sets the fetched
 * Value to the routing number and stores it with setValueLowPriority. The maps are loaded once in
 * initObjects from the "processing_out" entry.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AcePlaybackOutputArrayResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Per-output id maps, which are null until initObjects has run.
     */
    private List<Map<String, Long>> processingOutValues;

    public AcePlaybackOutputArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();
        processingOutValues = valuesMap.get("processing_out");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray())
            throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode routingNode = jsonNode.get(1);

            // Only indices below 2 are written. For example, [[1,6],[2,3]] sets output 1's routing
            // to 6 and skips index 2. processingOutValues must contain an entry for each accepted
            // index.
            if (idx < 2) {
                int newValue = routingNode.asInt();

                Map<String, Long> valueMap = processingOutValues.get(idx);
                Long routingValueId = valueMap.get("routing");
                Value value = EventTimeoutBuffer.getValue(routingValueId);
                value.setValue(newValue);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
