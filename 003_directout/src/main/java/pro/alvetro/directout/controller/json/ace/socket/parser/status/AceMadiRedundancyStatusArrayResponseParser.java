/*
 * Writes MADI redundancy states from an array of [index, number] pairs into EventTimeoutBuffer
 * values. initObjects looks up the _state value ids for redundancy entries 0 and 1, and parse uses
 * each pair's index to pick one of them.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 *      status/madie
 */
public class AceMadiRedundancyStatusArrayResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Holds exactly two ids, for redundancy entry 0 then entry 1. The list size bounds the index
     * that parse accepts.
     */
    private List<Long> statusIds;

    public AceMadiRedundancyStatusArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        statusIds = new LinkedList<>();
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        statusIds.add(valuesIdMap.get("madi_redundancy").get(0).get("_state"));
        statusIds.add(valuesIdMap.get("madi_redundancy").get(1).get("_state"));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Array [number; number]
            int idx = jsonNode.get(0).asInt();
            int valueToSet = jsonNode.get(1).asInt();

            // With two ids, [1, 2] sets entry 1's state value to 2, while [2, 5] is skipped.
            if (idx >= 0 && idx < statusIds.size()) {
                Long modeId = statusIds.get(idx);
                // The current Value is fetched, changed and written back with low priority.
                Value value = EventTimeoutBuffer.getValue(modeId);
                value.setValue(valueToSet);
                EventTimeoutBuffer.setValueLowPriority(value);
            }

        }
    }
}
