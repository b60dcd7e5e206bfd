/*
 * Fans an array of [MADI index, object] pairs out to one AceMadiResponseParser per MADI interface.
 * The interface count is read from the device constants in initObjects, and entries whose index
 * lies outside 0 to NUM_MADI - 1 are ignored.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

/**
 * /status/madieth/
 */
public class AceMadiArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private int NUM_MADI;
    private AceMadiResponseParser parsers[];

    public AceMadiArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        NUM_MADI = devData.getConstants().MADIs();
        parsers = new AceMadiResponseParser[NUM_MADI];
        for (int i = 0; i < NUM_MADI; i++) {
            // The child gets no devData, only the virtual device id and its interface index, which
            // it uses to look up its status property ids.
            parsers[i] = new AceMadiResponseParser(virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Array [number; object]
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            if (idx >= 0 && idx < NUM_MADI) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
