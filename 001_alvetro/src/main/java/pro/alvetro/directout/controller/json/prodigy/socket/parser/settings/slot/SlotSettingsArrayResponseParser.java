/*
 * Dispatches the top-level slot settings array to per-slot parsers. initObjects builds SLOT_COUNT
 * parsers from the device constants, one for each slot index. parse reads [index, value] pairs and
 * hands each value to the parser for that index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class SlotSettingsArrayResponseParser extends ProdigyResponseParser {

    private SlotSettingResponseParser[] parsers;
    private int SLOT_COUNT;

    public SlotSettingsArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        SLOT_COUNT = devData.getConstants().SLOTs();
        parsers = new SlotSettingResponseParser[SLOT_COUNT];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new SlotSettingResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // For an entry like [3, {...}] the object goes to the slot-3 parser; indexes at or
            // above SLOT_COUNT are skipped without error, so extra slots in the payload do not
            // throw.
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            if (idx < SLOT_COUNT) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
