/*
 * Splits a sine generator array into per-generator updates. Each entry is an [index, value] pair,
 * and its value is handed to the generator parser at that index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class SineGeneratorArrayResponseParser extends ProdigyResponseParser {
    private SineGeneratorResponseParser[] parsers;

    public SineGeneratorArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Exactly two generator parsers exist. Each one receives its position as its index, which
        // selects its own property and input channel.
        parsers = new SineGeneratorResponseParser[2];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new SineGeneratorResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Element 0 of an entry is the generator index and element 1 is its settings object.
            // With index 1, for example, the object goes to parsers[1]. An index of 2 or more is
            // ignored.
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            if (idx < parsers.length) {
                parsers[idx].invokeParser(value);
            }
        }
    }

}
