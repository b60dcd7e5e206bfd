/*
 * Writes playback output routing from an array of [index, routing] pairs into the "routing" value
 * of the matching entry in the "autotune_output" list.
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
     * Per-output identifier maps, indexed by the same number the payload pairs carry; set by
     * initObjects.
     */
    private List<Map<String, Long>> playbackOutputValues;

    public AcePlaybackOutputArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();
        playbackOutputValues = valuesMap.get("autotune_output");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            // Example: [[2, 5]] looks up playbackOutputValues.get(2), takes its "routing"
            // identifier and sets that value to 5.
            int idx = jsonNode.get(0).asInt();
            JsonNode routingNode = jsonNode.get(1);

            // Indices 8 and up are skipped without error; an index below 8 that lies past the end
            // of the list still throws from get.
            if (idx < 8) {
                int newValue = routingNode.asInt();
                Map<String, Long> valueMap = playbackOutputValues.get(idx);

                Long routingValueId = valueMap.get("routing");
                Value value = EventTimeoutBuffer.getValue(routingValueId);
                value.setValue(newValue);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
