/*
 * Splits an array of settings for six ears entries into [index, object] pairs. Each object goes to
 * the EarsResponseParser built for its index, and indices of 6 and above are dropped.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class EarsArrayResponseParser extends ProdigyResponseParser {
    private EarsResponseParser[] parsers;

    public EarsArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The six children are fixed, each given its zero-based index. The bound of 6 in parse
        // must match this length.
        parsers = new EarsResponseParser[6];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new EarsResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        JsonNode value;
        int idx;

        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Position 0 of each pair selects the child, and position 1 is passed to it unchanged.
            idx = jsonNode.get(0).asInt();
            value = jsonNode.get(1);
            if(idx<6) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
