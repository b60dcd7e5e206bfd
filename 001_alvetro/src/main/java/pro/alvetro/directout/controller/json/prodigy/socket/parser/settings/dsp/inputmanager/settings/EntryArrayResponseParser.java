/*
 * Sends array updates for the six entries of one input manager to six EntryResponseParser
 * children. Each child gets its own id map, its position, and the shared prioritiesId. Position
 * and shared id let every entry write its priority into one common list.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.inputmanager.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class EntryArrayResponseParser extends ProdigyResponseParser {

    private final List<Map<String, Long>> values;
    private final long prioritiesId;
    private EntryResponseParser[] parsers;

    public EntryArrayResponseParser(ProdigyDevData devData, long virtualDeviceId, long prioritiesId, List<Map<String, Long>> valuesList) {
        super(devData, virtualDeviceId, false);
        this.values = valuesList;
        this.prioritiesId = prioritiesId;
        init();
    }

    @Override
    protected void initObjects() {
        parsers = new EntryResponseParser[6];
        for (int i = 0; i < 6; i++) {
            // The loop counter i is passed as the entry's index, which later chooses the slot it
            // writes in the shared priorities list. values must hold at least six maps.
            parsers[i] = new EntryResponseParser(devData, virtualDeviceId, prioritiesId, values.get(i), i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        JsonNode value;
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Payload items are [index, value] pairs. Indices of 6 or more are ignored.
            int idx = jsonNode.get(0).asInt();
            value = jsonNode.get(1);
            if (idx < 6) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
