/*
 * Dispatches per-channel loudness updates to eight child LoudnessResponseParser instances.
 * initObjects builds one child for each channel index 0 to 7. parse reads an array of [index,
 * value] pairs and hands each value, unchanged, to the child with that index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class LoudnessArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private LoudnessResponseParser[] parsers;

    public LoudnessArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new LoudnessResponseParser[8];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new LoudnessResponseParser(devData, virtualDeviceId, i);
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

            // Indexes of 8 or more are skipped silently, while a negative index still throws
            // ArrayIndexOutOfBoundsException.
            if (idx < parsers.length) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
