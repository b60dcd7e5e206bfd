/*
 * Applies an array of mixer source mute updates. Each entry is an [index, state] pair. The index
 * selects a value id from the list given at construction, and the state sets that value as a
 * boolean.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.mixer.mute;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MixerMuteArrayResponseParser extends ProdigyResponseParser {
    private final long[] mutesId;

    public MixerMuteArrayResponseParser(ProdigyDevData devData, long virtualDeviceId, List<Long> sourcesMuteValues) {
        super(devData, virtualDeviceId, false);
        this.mutesId = sourcesMuteValues.stream().mapToLong(value -> value).toArray();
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
            // Only the number 1 means muted; 0 or any other value unmutes. For example, [[4, 1]]
            // sets the value at mutesId[4] to true.
            boolean mut = jsonNode.get(1).asInt() == 1;

            // Indices at or past the id count are skipped without error.
            if (idx < mutesId.length) {
                Value value = EventTimeoutBuffer.getValue(mutesId[idx]);

                value.setValue(mut);

                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
