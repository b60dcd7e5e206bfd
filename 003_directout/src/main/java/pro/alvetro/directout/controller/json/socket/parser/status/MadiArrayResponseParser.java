/*
 * Sends each [port index, status object] pair from the MADI status array to a per-port
 * MadiResponseParser. The port count comes from the device constants, and one parser per port is
 * built once in initObjects.
 */
package pro.alvetro.directout.controller.json.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class MadiArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private int MADI_COUNT;
    private MadiResponseParser[] parsers;


    public MadiArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The parser array is sized from the device constants, and that size bounds the indices
        // accepted in parse.
        MADI_COUNT = devData.getConstants().MADIs();
        parsers = new MadiResponseParser[MADI_COUNT];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new MadiResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
            for (int i = 0; i < payload.size(); i++) {
                JsonNode jsonNode = payload.get(i);
                int idx = jsonNode.get(0).asInt();
                JsonNode value = jsonNode.get(1);
                // Indices at or above the port count are dropped; with 2 ports, a pair such as
                // [2,{...}] is ignored.
                if(idx < MADI_COUNT) {
                    // The inner object goes to that port's parser, which looks for field names
                    // such as sync and multiplier.
                    parsers[idx].invokeParser(value);
                }
            }
    }
}
