/*
 * Splits a MADI2 status array into per-module updates. initObjects builds one
 * Madi2StatusResponseParser per module, with the count taken from the device constants. parse then
 * routes each [index, value] pair in the payload to the parser at that index.
 */
package pro.alvetro.directout.controller.json.socket.parser.status.madinetbase;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class Madi2StatusArrayResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Module count from the devData constants. It sets the size of parsers and the upper bound
     * checked in parse.
     */
    private int NUM_MADI2_MODULES;

    private Madi2StatusResponseParser[] parsers;

    public Madi2StatusArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        NUM_MADI2_MODULES = devData.getConstants().MADI2_MODULES();

        parsers = new Madi2StatusResponseParser[NUM_MADI2_MODULES];

        for (int module = 0; module < parsers.length; module++)
            parsers[module] = new Madi2StatusResponseParser(devData, virtualDeviceId, module);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Pairs whose index is at or above the module count are dropped. For example, with 2
            // modules, [[0,{...}],[3,{...}]] updates only module 0.
            if (idx < NUM_MADI2_MODULES)
                parsers[idx].invokeParser(value);
        }
    }
}
