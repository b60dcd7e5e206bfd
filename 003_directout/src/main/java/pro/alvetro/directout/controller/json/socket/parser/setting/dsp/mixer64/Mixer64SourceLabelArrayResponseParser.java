/*
 * Writes source label text from an array of [index, label] pairs into the Values whose ids sit in
 * a table of up to 64 slots, built once in the constructor from the "label" ids of the matrix
 * shared values.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer64;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Mixer64SourceLabelArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private final long[] sourceLabelsId;

    public Mixer64SourceLabelArrayResponseParser(final ASMDevData devData, final long virtualDeviceId) {
        super(devData, virtualDeviceId, false);

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> matrixSourceList = valuesIdMap.get("matrix_shared_values");
        // toList keeps list order even from a parallel stream, so slot n matches entry n.
        List<Long> asLongs = matrixSourceList.parallelStream()
                .map(map -> map.get("label"))
                .toList();
        // Only the first chunk of 64 is kept: with 100 entries, ids 0..63 are used; an empty list
        // has no chunk, so get(0) throws.
        List<Long> sourceLabelList = Lists.partition(asLongs, 64).get(0);
        sourceLabelsId = sourceLabelList.stream().mapToLong(value -> value).toArray();

        init();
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
            String label = jsonNode.get(1).asText();

            // Indexes past the table, such as 70 with 64 slots, are skipped.
            if (idx < sourceLabelsId.length) {
                Value value = EventTimeoutBuffer.getValue(sourceLabelsId[idx]);
                value.setValue(label);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }

}
