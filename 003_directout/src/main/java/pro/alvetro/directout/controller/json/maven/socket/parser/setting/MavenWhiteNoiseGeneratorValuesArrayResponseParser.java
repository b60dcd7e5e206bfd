/*
 * Routes an array of white noise generator updates to one of two per-generator parsers, which
 * initObjects builds and parse picks by each entry's index. Each entry is a two-element array: the
 * generator index first, then the object handed to that generator's parser.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class MavenWhiteNoiseGeneratorValuesArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private MavenWhiteNoiseGeneratorValuesResponseParser[] parsers;

    public MavenWhiteNoiseGeneratorValuesArrayResponseParser(long virtualDeviceId) {
        super(null, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // There are two generators only, so parse drops any entry with index 2 or higher.
        parsers = new MavenWhiteNoiseGeneratorValuesResponseParser[2];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new MavenWhiteNoiseGeneratorValuesResponseParser(virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // An entry such as [1, {"gain": -6}] gives idx 1, and its object goes to the second
            // parser.
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            if (idx < parsers.length) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
