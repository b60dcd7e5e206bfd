/*
 * Splits a MADI2 status array across one sub-parser per MADI2 module. Each array entry is a
 * two-element pair: the module index first and that module's status object second. initObjects
 * must fill the parsers array before parse can hand entries to it.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.madinetbase;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class Madi2StatusArrayResponseParser extends ProdigyResponseParser {

    private int NUM_MADI2_MODULES;

    private Madi2StatusResponseParser[] parsers;

    public Madi2StatusArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The module count comes from the device constants, so the array size and the bound check
        // in parse both follow the device model.
        NUM_MADI2_MODULES = devData.getConstants().MADI2_MODULES();
        parsers = new Madi2StatusResponseParser[NUM_MADI2_MODULES];
        for (int module = 0; module < parsers.length; module++) {
            parsers[module] = new Madi2StatusResponseParser(devData, virtualDeviceId, module);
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
            // Only indices below the module count are forwarded; with 2 modules, an entry [3,
            // {...}] is skipped without error.
            if (idx < NUM_MADI2_MODULES) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
