/*
 * Applies an array of mixer source routing updates. Each entry is an [index, source] pair. The
 * index selects a value id from the list given at construction, and the source number is converted
 * through the device constants before it is stored.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.mixer.source_routing;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MixerSourceRoutingArrayResponseParser extends ProdigyResponseParser {

    /**
     * Holds one value id per source slot, in the same order that payload indices count them.
     */
    private final long[] sourcesId;

    public MixerSourceRoutingArrayResponseParser(ProdigyDevData devData, long virtualDeviceId, List<Long> sourcesRoutingValues) {
        super(devData, virtualDeviceId, false);
        this.sourcesId = sourcesRoutingValues.stream().mapToLong(value -> value).toArray();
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
            int source = jsonNode.get(1).asInt();

            // Indices at or past the id count are skipped without error.
            if (idx < sourcesId.length) {
                Value value = EventTimeoutBuffer.getValue(sourcesId[idx]);

                // The stored value is whatever coredToAlvetroIn returns for the raw source number,
                // not the raw number itself.
                value.setValue(devData.getConstants().coredToAlvetroIn(source));

                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
