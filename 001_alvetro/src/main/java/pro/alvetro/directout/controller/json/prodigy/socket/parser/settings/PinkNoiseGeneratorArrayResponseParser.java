/*
 * Spreads a list of pink noise generator updates across a fixed pair of per-generator parsers.
 * initObjects creates one sub-parser for generator 0 and one for generator 1. parse then sends
 * each element's value to the sub-parser chosen by its index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class PinkNoiseGeneratorArrayResponseParser extends ProdigyResponseParser {

    /**
     * Two sub-parsers, one per generator; a sub-parser's position equals the generator index it
     * was built with.
     */
    private PinkNoiseGeneratorResponseParser[] parsers;

    public PinkNoiseGeneratorArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // parse reads this array, so it relies on initObjects having run first.
        parsers = new PinkNoiseGeneratorResponseParser[2];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new PinkNoiseGeneratorResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            final JsonNode jsonNode = payload.get(i);
            final int idx = jsonNode.get(0).asInt();
            final JsonNode value = jsonNode.get(1);

            // Indexes of 2 or more have no sub-parser and are skipped. For example, [1, {"gain":
            // -10}] goes to parsers[1], while [2, …] is dropped.
            if (idx < parsers.length) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
