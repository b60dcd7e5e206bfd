/*
 * Distributes a white noise generator report among two per-generator parsers, which initObjects
 * creates with indexes 0 and 1. Each array element is [index, object], and the object is passed to
 * that generator's parser through invokeParser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class ProdigyMXWhiteNoiseGeneratorArrayResponseParser extends ProdigyResponseParser {

    public ProdigyMXWhiteNoiseGeneratorArrayResponseParser(long virtualDeviceId) {
        super(null, virtualDeviceId);
    }

    private ProdigyMXWhiteNoiseGeneratorResponseParser[] parsers;

    @Override
    protected void initObjects() {
        // Two generators; the children read entries 4 and 5 of the "generators" value list.
        parsers = new ProdigyMXWhiteNoiseGeneratorResponseParser[2];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new ProdigyMXWhiteNoiseGeneratorResponseParser(virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Indexes of 2 or more are ignored, so only generators 0 and 1 can be updated.
            if (idx < parsers.length) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
