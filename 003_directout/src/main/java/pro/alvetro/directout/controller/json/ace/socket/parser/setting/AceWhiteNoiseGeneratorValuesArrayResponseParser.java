/*
 * Splits an array of [index, settings] pairs across two white noise generator parsers. initObjects
 * creates both parsers up front, and parse passes each pair's second element to the parser chosen
 * by the pair's first element.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class
AceWhiteNoiseGeneratorValuesArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private AceWhiteNoiseGeneratorValuesResponseParser[] parsers;

    public
    AceWhiteNoiseGeneratorValuesArrayResponseParser(long virtualDeviceId) {
        // Generator parsers need no device data, so null is passed.
        super(null, virtualDeviceId);
    }

    @Override
    protected void
    initObjects() {
        // Exactly two white noise generators are handled, with indexes 0 and 1.
        parsers = new AceWhiteNoiseGeneratorValuesResponseParser[2];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new AceWhiteNoiseGeneratorValuesResponseParser(virtualDeviceId, i);
        }
    }

    @Override
    protected void
    parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Entries with an index of 2 or higher are skipped, so extra generators in the payload
            // do not fail the array.
            if (idx < parsers.length) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
