/*
 * Splits an array of pink noise generator updates by index and passes each update to one of two
 * per-generator parsers built in initObjects.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class AcePinkNoiseGeneratorValuesArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private AcePinkNoiseGeneratorValuesResponseParser[] parsers;

    public AcePinkNoiseGeneratorValuesArrayResponseParser(long virtualDeviceId) {
        super(null, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Fixed at two slots, index 0 and 1; each child parser receives its index so it can
        // resolve its own value identifiers.
        parsers = new AcePinkNoiseGeneratorValuesResponseParser[2];

        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new AcePinkNoiseGeneratorValuesResponseParser(virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            // Each element is a pair [index, settings]; for example [1, {"mute": 1}] goes to
            // parsers[1], and an index of 2 or above is skipped.
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            if (idx < parsers.length) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
