/*
 * Routes each [slot index, object] pair of the slots settings array to a per-slot
 * AceSlotSettingsResponseParser. The slot count comes from the device constants when initObjects
 * runs, and one child parser is built per slot with its own index. Pairs whose index falls outside
 * 0 to SLOT_COUNT - 1 are ignored.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting.slot;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

/**
 *      settings/slots/
 */
public class AceSlotSettingsArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private int SLOT_COUNT;

    private AceSlotSettingsResponseParser parsers[];

    public AceSlotSettingsArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        this.SLOT_COUNT = devData.getConstants().SLOTs();
        parsers = new AceSlotSettingsResponseParser[SLOT_COUNT];
        for (int i = 0; i < parsers.length; i++) parsers[i] = new AceSlotSettingsResponseParser(devData, virtualDeviceId, i);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Array [number; object]
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // With three slots, a pair [3, {...}] is dropped while [2, {...}] goes to parsers[2].
            if (idx >= 0 && idx < SLOT_COUNT) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
