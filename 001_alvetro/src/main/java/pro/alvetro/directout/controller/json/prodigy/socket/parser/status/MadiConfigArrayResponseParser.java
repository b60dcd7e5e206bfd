/*
 * Routes an array of MADI configuration updates to one MadiConfigResponseParser per index, with
 * the count taken from devData's constants in initObjects. Each element is a two-item array of
 * index and object, and the object is passed to that child's invokeParser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class MadiConfigArrayResponseParser extends ProdigyResponseParser {

    private int MADI_COUNT;
    private MadiConfigResponseParser[] parsers;

    public MadiConfigArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        MADI_COUNT = devData.getConstants().MADIs();
        parsers = new MadiConfigResponseParser[MADI_COUNT];
        for(int i = 0; i < parsers.length; i++) {
            // Child i gets madiIdx i; the child builds its property keys from idx[0] + 1.
            parsers[i] = new MadiConfigResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (payload.isArray()) {
            for (int i = 0; i < payload.size(); i++) {
                JsonNode jsonNode = payload.get(i);
                int idx = jsonNode.get(0).asInt();
                JsonNode value = jsonNode.get(1);
                // Indices at or above the count are dropped silently.
                if(idx < MADI_COUNT) {
                    parsers[idx].invokeParser(value);
                }
            }
        } else {
            throw new IllegalArgumentException("Payload should be an array");
        }

    }
}
