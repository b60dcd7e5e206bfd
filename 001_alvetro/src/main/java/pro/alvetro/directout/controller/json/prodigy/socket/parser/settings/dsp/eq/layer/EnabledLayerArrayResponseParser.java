/*
 * Stores on/off flags for equalizer layers from an array of [index, enabled] pairs. The
 * constructor collects one enabled value id per layer map. parse writes each flag into the Value
 * with that id through EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.eq.layer;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class EnabledLayerArrayResponseParser extends ProdigyResponseParser {
    private final long[] layersId;

    public EnabledLayerArrayResponseParser(ProdigyDevData devData, long virtualDeviceId, List<Map<String, Long>> layersValuesList) {
        super(devData, virtualDeviceId, false);
        // toArray keeps the list's encounter order even on a parallel stream, so layersId[i]
        // belongs to the i-th layer map. A map without "enabled" throws NullPointerException while
        // unboxing.
        this.layersId = layersValuesList
                .parallelStream()
                .mapToLong(value -> value.get("enabled"))
                .toArray();
        init();
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            boolean enabled = jsonNode.get(1).asBoolean();
            // Only indices 0 to 2 are applied; higher indices are skipped.
            if (idx < 3) {
                Value value = EventTimeoutBuffer.getValue(layersId[idx]);
                value.setValue(enabled);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
