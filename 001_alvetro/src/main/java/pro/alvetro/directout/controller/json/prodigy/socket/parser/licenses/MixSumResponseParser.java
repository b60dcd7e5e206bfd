/*
 * Applies the mix_sum license payload, an array of [index, flag] pairs, to one Value per entry of
 * the "license_mix_sum" list. initObjects must run first to build the index-to-ID array that parse
 * reads.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MixSumResponseParser extends ProdigyResponseParser {
    private Long[] valueIds;

    public MixSumResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }


    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        // Keeps list order, so index i in the payload refers to the "_valid" ID of the i-th map.
        valueIds = valuesIdMap.get("license_mix_sum").stream().map(map -> map.get("_valid")).toArray(Long[]::new);
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // The first element of each pair is the slot index and the second is the flag.
            int idx = jsonNode.get(0).asInt();
            // Out-of-range indices are skipped: with three IDs, [[1,true],[5,true]] updates only
            // valueIds[1].
            if (idx >= 0 && idx < valueIds.length) {
                boolean hasLicense = jsonNode.get(1).asBoolean();
                Value value = EventTimeoutBuffer.getValue(valueIds[idx]);
                value.setValue(hasLicense);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
