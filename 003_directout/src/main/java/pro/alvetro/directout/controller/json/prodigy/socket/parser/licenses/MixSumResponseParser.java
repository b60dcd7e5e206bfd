/*
 * Writes mix-sum license flags from an array of [index, flag] pairs to Values. Their ids come from
 * the _valid key of each license_mix_sum entry, in list order.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MixSumResponseParser extends ASMResponseParser<ASMDevData> {
    private Long[] valueIds;

    public MixSumResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> licensesMS = valuesIdMap.get("license_mix_sum");
        valueIds = licensesMS.stream().map(m -> m.get("_valid")).toArray(Long[]::new);
    }

    @Override
    protected void parse(JsonNode payload) {
        // Anything but an array throws here, whereas the DSP parser silently ignores other node
        // types.
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode subnode = payload.get(i);
            int idx = subnode.get(0).asInt();
            // Out-of-range indices are skipped. With two ids, the example pair [2,false] changes
            // nothing, while [0,true] and [1,true] set the first two.
            if (idx >= 0 && idx < valueIds.length) {
                boolean hasLicense = subnode.get(1).asBoolean();
                Value value = EventTimeoutBuffer.getValue(valueIds[idx]);
                value.setValue(hasLicense);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
