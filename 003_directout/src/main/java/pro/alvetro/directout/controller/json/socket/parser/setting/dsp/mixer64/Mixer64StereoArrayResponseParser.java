/*
 * Writes stereo pan-law numbers from an array of [index, value] pairs into Values whose ids are
 * the "stereo" entries of the matrix stereo config, capped at the first 32; the id table is filled
 * once in the constructor.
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

public class Mixer64StereoArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private final long[] stereoId;

    public Mixer64StereoArrayResponseParser(
            final ASMDevData devData,
            final long virtualDeviceId
    ) {
        super(devData, virtualDeviceId, false);

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> matrixStereoConfigList = valuesIdMap.get("matrix_stereo_config");
        // toList keeps list order even from a parallel stream, so slot n holds entry n's id.
        List<Long> asLongs = matrixStereoConfigList.parallelStream()
                .map(map -> map.get("stereo"))
                .toList();
        // Chunking by 32 and taking chunk 0 keeps at most 32 ids; 40 entries give slots 0..31, and
        // an empty list makes get(0) throw.
        List<Long> matrixStereoList = Lists.partition(asLongs, 32).get(0);
        stereoId = matrixStereoList.stream().mapToLong(value -> value).toArray();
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
            int panLaw = jsonNode.get(1).asInt();

            // Indexes outside the id table are skipped.
            if (idx < stereoId.length) {
                Value value = EventTimeoutBuffer.getValue(stereoId[idx]);
                value.setValue(panLaw);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
