/*
 * Fans an array of status updates out to six per-index child parsers: each element is a two-item
 * array whose first item selects the child and whose second item is handed to that child's
 * invokeParser. The children are built once in initObjects and reused for every payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class EarsStatusArrayResponseParser extends ProdigyResponseParser {

    private EarsStatusResponseParser[] parsers;

    public EarsStatusArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new EarsStatusResponseParser[6];
        for(int i = 0; i < parsers.length; i++) {
            parsers[i] = new EarsStatusResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (payload.isArray()) {
            for (int i = 0; i < payload.size(); i++) {
                JsonNode jsonNode = payload.get(i);
                // An element [2, {...}] sends the object to parsers[2]; indices of 6 or more are
                // skipped without error.
                int idx = jsonNode.get(0).asInt();
                JsonNode value = jsonNode.get(1);
                if(idx < 6) {
                    parsers[idx].invokeParser(value);
                }
            }
        } else {
            throw new IllegalArgumentException("Payload should be an array");
        }

    }
}
