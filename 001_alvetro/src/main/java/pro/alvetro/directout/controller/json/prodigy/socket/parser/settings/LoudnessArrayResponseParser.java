/*
 * Spreads a loudness channel array over eight per-channel LoudnessResponseParser instances, each
 * created once in initObjects with its position. Each [index, object] entry goes to the instance
 * at that index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

/**
 * This class parses every loudness array.
 * 
 * @see ProdigyResponseParser
 */
public class LoudnessArrayResponseParser extends ProdigyResponseParser {

    private LoudnessResponseParser[] parsers;

    public LoudnessArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The count is fixed at eight. parse drops entries for any other index.
        parsers = new LoudnessResponseParser[8];

        for(int i = 0; i < parsers.length; i++)
            parsers[i] = new LoudnessResponseParser(devData, virtualDeviceId, i);
    }

    @Override
    protected void parse(JsonNode payload) 
            throws Exception {

        if(!payload.isArray())
            throw new IllegalArgumentException("Payload should be an array");

        for(int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // For example, [[2, {"unit": 1}]] hands {"unit": 1} to the parser built with position
            // 2, while index 8 or -1 is ignored.
            if(idx >= 0 && idx < parsers.length)
                parsers[idx].invokeParser(value);
        }
    }
}
