/*
 * Creates one Madi4StatusResponseParser per module, taking the module count from the device
 * constants. It then forwards each [index, value] pair of a status array to the parser for that
 * module.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.madinetbase;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class Madi4StatusArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private int NUM_MADI2_MODULES;

    private Madi4StatusResponseParser[] parsers;

    public Madi4StatusArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        NUM_MADI2_MODULES = devData.getConstants().MADI2_MODULES();
        parsers = new Madi4StatusResponseParser[NUM_MADI2_MODULES];

        for (int module = 0; module < parsers.length; module++) {
            // The loop index is passed as the module index, which each child uses to pick its
            // entry from the madi4_module id list.
            parsers[module] = new Madi4StatusResponseParser(devData, virtualDeviceId, module);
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
            // Pairs whose index is not below the module count are ignored.
            if (idx < NUM_MADI2_MODULES) {
                parsers[idx].invokeParser(value);
            }
        }
    }

}
