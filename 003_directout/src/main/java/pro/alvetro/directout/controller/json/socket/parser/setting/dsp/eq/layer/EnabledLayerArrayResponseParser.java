/*
 * Parses an array of [index, enabled] pairs and writes each flag into the buffered value whose id
 * came from the "enabled" entry of the matching layer map. The constructor collects those ids in
 * list order before calling init. parse then updates only layer indexes 0 to 2, and only when the
 * id array is long enough.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.layer;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class EnabledLayerArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private final long[] layersId;

    public EnabledLayerArrayResponseParser(ASMDevData devData, long virtualDeviceId, List<Map<String, Long>> layersValuesList) {
        super(devData, virtualDeviceId, false);
        // A map without an "enabled" entry throws NullPointerException on unboxing; toArray keeps
        // list order even from a parallel stream, so layersId[i] matches layer i.
        this.layersId = layersValuesList.parallelStream()
                .mapToLong(map -> map.get("enabled"))
                .toArray();

        // init is called only once layersId is filled.
        init();
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(final JsonNode payload) {
        if (!payload.isArray())
            throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            boolean ena = jsonNode.get(1).asBoolean();

            // Only the first three layers are handled
            if (idx >= 0 && idx < 3 && idx < layersId.length) {
                Value value = EventTimeoutBuffer.getValue(layersId[idx]);
                value.setValue(ena);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
