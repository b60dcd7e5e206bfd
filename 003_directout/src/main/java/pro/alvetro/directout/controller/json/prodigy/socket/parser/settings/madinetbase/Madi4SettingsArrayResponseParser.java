/*
 * Routes an array of per-module settings to Madi4SettingsResponseParser children. initObjects
 * sizes the child array from the constants' MADI2_MODULES value and creates one child per module
 * index. parse passes the settings node of each [module, settings] pair to the child at that
 * index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class Madi4SettingsArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private int NUM_MADI_NETBASE_MODULES;

    private Madi4SettingsResponseParser[] parsers;

    public Madi4SettingsArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        NUM_MADI_NETBASE_MODULES = devData.getConstants().MADI2_MODULES();

        parsers = new Madi4SettingsResponseParser[NUM_MADI_NETBASE_MODULES];
        for (int module = 0; module < parsers.length; module++) {
            parsers[module] = new Madi4SettingsResponseParser(devData, virtualDeviceId, module);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int ii = 0; ii < payload.size(); ii++) {
            JsonNode jsonNode = payload.get(ii);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Entries whose index is at or beyond the number of children are skipped instead of
            // being looked up.
            if (idx < NUM_MADI_NETBASE_MODULES) {
                parsers[idx].invokeParser(value);
            }
        }
    }

}
