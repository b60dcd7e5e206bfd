/*
 * Sends each entry of an EARS status array to one of 26 per-index EARS value parsers. The parsers
 * are built once in initObjects, each with its zero-based position, and parse routes every [index,
 * value] pair in the payload to the parser at that index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.mx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.EARSValuesStatusResponseParser;

public class ProdigyMXEARSStatusArrayResponseParser extends ProdigyResponseParser {
    private EARSValuesStatusResponseParser[] parsers;

    public ProdigyMXEARSStatusArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The array is sized to 26, which matches the bound checked in parse, so an index from 0
        // to 25 always has a parser.
        parsers = new EARSValuesStatusResponseParser[26];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new EARSValuesStatusResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Each element is a two-item array: item 0 is the slot index and item 1 is the value
            // that the slot's parser reads.
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Indexes of 26 or more are skipped without error, so extra entries from the device
            // are ignored rather than failing the whole array.
            if (idx < 26) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
