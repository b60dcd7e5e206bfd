/*
 * Splits an array of per-module MADI2 settings and forwards each entry to a per-module parser.
 * initObjects builds one Madi2SettingsResponseParser per module, with the count taken from the
 * constants' MADI2_MODULES. parse routes the settings node of each [module, settings] pair to the
 * parser at that position.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class Madi2SettingsArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private int NUM_MADI2_MODULES;

    private Madi2SettingsResponseParser[] parsers;

    public Madi2SettingsArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        ASMConstants constants = devData.getConstants();
        NUM_MADI2_MODULES = constants.MADI2_MODULES();

        // Array position equals module number, which parse relies on when it indexes this array.
        parsers = new Madi2SettingsResponseParser[NUM_MADI2_MODULES];
        for (int module = 0; module < parsers.length; module++) {
            parsers[module] = new Madi2SettingsResponseParser(devData, virtualDeviceId, module);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int ii = 0; ii < payload.size(); ii++) {
            JsonNode jsonNode = payload.get(ii);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Module numbers at or above the count are ignored; with 2 modules, an entry for
            // module 2 is dropped.
            if (idx < NUM_MADI2_MODULES) {
                parsers[idx].invokeParser(value);
            }
        }
    }

}
