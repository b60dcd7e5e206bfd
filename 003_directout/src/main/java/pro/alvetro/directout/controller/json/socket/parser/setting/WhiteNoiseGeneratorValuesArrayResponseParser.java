/*
 * Dispatches an array of [index, object] pairs to two white noise generator parsers, one per
 * generator index. Each child is created in initObjects and resolves its own value ids.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class WhiteNoiseGeneratorValuesArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private WhiteNoiseGeneratorValuesResponseParser[] parsers;

    public WhiteNoiseGeneratorValuesArrayResponseParser(long virtualDeviceId) {
        // No device data is passed; the children use only the virtual device id.
        super(null, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new WhiteNoiseGeneratorValuesResponseParser[2];

        for (int i = 0; i < parsers.length; ++i) {
            // Child i handles the pair whose first element is i.
            parsers[i] = new WhiteNoiseGeneratorValuesResponseParser(virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); ++i) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Bounded by parsers.length, so pairs with an index of 2 or more are skipped.
            if (idx < parsers.length) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
