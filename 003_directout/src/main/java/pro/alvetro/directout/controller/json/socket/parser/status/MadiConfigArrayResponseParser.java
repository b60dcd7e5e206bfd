/*
 * Sends each [port index, config object] pair from the MADI config array to a per-port
 * MadiConfigResponseParser. The parsers are created in initObjects, one per MADI port counted in
 * the device constants.
 */
package pro.alvetro.directout.controller.json.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class MadiConfigArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private int MADI_COUNT;
    private MadiConfigResponseParser[] parsers;


    public MadiConfigArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        MADI_COUNT = devData.getConstants().MADIs();
        // Array position equals the zero-based port index, which each child parser turns into its
        // own property names.
        parsers = new MadiConfigResponseParser[MADI_COUNT];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new MadiConfigResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
            for (int i = 0; i < payload.size(); i++) {
                JsonNode jsonNode = payload.get(i);
                int idx = jsonNode.get(0).asInt();
                JsonNode value = jsonNode.get(1);
                // Indices at or above the port count are ignored; with 2 ports, a pair starting
                // with 2 updates nothing.
                if(idx < MADI_COUNT) {
                    parsers[idx].invokeParser(value);
                }
            }
    }

}
