/*
 * Writes routed source numbers from an array of [index, source] pairs into Values whose ids come
 * from the "source" entries of the DSP routing list, after skipping the first DSP_CHANNELs entries
 * and keeping at most 64.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer64;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Mixer64SourceRoutingArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private final long[] sourceRoutingsId;

    public Mixer64SourceRoutingArrayResponseParser(
            final ASMDevData devData,
            final long virtualDeviceId
    ) {
        super(devData, virtualDeviceId, false);

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Long> dspRouting = valuesIdMap.get("dsp_routing")
                .parallelStream()
                .map(map -> map.get("source"))
                .toList();
        ASMConstants constants = devData.getConstants();
        int NUM_DSP_CHANNELS = constants.DSP_CHANNELs();
        // Drops the leading DSP_CHANNELs ids; if that constant were 128 and the list held 256
        // entries, entries 128..255 remain. subList throws when the constant exceeds the list
        // size.
        List<Long> sublist = dspRouting.subList(NUM_DSP_CHANNELS, dspRouting.size());
        // Keeps the first 64 of what remains, so with the figures above ids 128..191 become slots
        // 0..63.
        List<Long> sourcesRoutingValues = Lists.partition(sublist, 64).get(0);
        sourceRoutingsId = sourcesRoutingValues.stream().mapToLong(value -> value).toArray();

        initObjects();
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            int source = jsonNode.get(1).asInt();

            // Pairs with an index at or above the slot count are ignored.
            if (idx < sourceRoutingsId.length) {
                Value value = EventTimeoutBuffer.getValue(sourceRoutingsId[idx]);
                value.setValue(source);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
