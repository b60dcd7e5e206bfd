/*
 * Applies an array of mixer source gain updates to buffered values. Each payload entry is an
 * [index, level] pair. The index picks one value id from the list given at construction, and that
 * value then takes the level and is queued with setValueLowPriority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.mixer.gain;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MixerGainArrayResponseParser extends ProdigyResponseParser {
    private final long[] levelsId;

    public MixerGainArrayResponseParser(ProdigyDevData devData, long virtualDeviceId, List<Long> sourcesGainValues) {
        super(devData, virtualDeviceId, false);
        // Unboxes the id list into a primitive array, so a value's position in the list is the
        // index that payload pairs use to reach it.
        this.levelsId = sourcesGainValues.stream().mapToLong(value -> value).toArray();
        init();
    }

    @Override
    protected void initObjects() {
        // nop
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            double level = jsonNode.get(1).asDouble();

            // Pairs whose index is at or past the array length are skipped. For example, [[1,
            // -3.5]] with three ids sets only the value at levelsId[1] to -3.5.
            if (idx < levelsId.length) {
                Value value = EventTimeoutBuffer.getValue(levelsId[idx]);

                value.setValue(level);

                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
