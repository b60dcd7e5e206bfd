/*
 * Distributes an array of [port index, object] pairs to eight EARSValuesStatusResponseParser
 * instances, one per port, built in initObjects for ports 0 to 7.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.EARSValuesStatusResponseParser;

/**
 *      status/ears
 */
public class AceEARSStatusArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private EARSValuesStatusResponseParser[] parsers;

    public AceEARSStatusArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The port count is fixed at eight rather than read from the device constants, and the
        // bound checked in parse must match it.
        parsers = new EARSValuesStatusResponseParser[8];
        for (int port = 0; port < 8; port++) parsers[port] = new EARSValuesStatusResponseParser(devData, virtualDeviceId, port);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Array [number; object]
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Pairs with an index below 0 or above 7 are skipped. A non-numeric index reads as 0
            // through asInt.
            if (idx >= 0 && idx < 8) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
