/*
 * Turns an array payload of [index, level] pairs into mixer gain updates. Each index picks a value
 * id from the list given to the constructor, and the level is written as a double to that Value
 * through EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer.gain;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MixerGainArrayResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Value ids in the order of the constructor list; a payload index is a position in this array.
     */
    private final long[] levelsId;


    @SuppressWarnings("unchecked")
    public MixerGainArrayResponseParser(ASMDevData devData, long virtualDeviceId, List<Long> sourcesGainValues) {
        super(devData, virtualDeviceId, false);

        // Each Long is unboxed here, so a null entry in the list throws while the parser is built.
        levelsId = sourcesGainValues.stream().mapToLong(value->value).toArray();
        init();
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            double level = jsonNode.get(1).asDouble();

            // Indexes at or past the array length are skipped: with three ids, [[2,-6.0]] updates
            // the third id while [[5,-6.0]] changes nothing.
            if (idx < levelsId.length) {
                Value value = EventTimeoutBuffer.getValue(levelsId[idx]);
                value.setValue(level);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
