/*
 * Dispatches a slot status array to per-channel parsers. initObjects sizes the parser table as
 * SLOTs times AES_PER_SLOT from the device constants and creates one SlotResponseParser per
 * 0-based position. parse forwards each [index, value] entry to the matching parser.
 */
package pro.alvetro.directout.controller.json.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class SlotArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private int SLOT_COUNT;
    private SlotResponseParser[] parsers;

    public SlotArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        SLOT_COUNT = devData.getConstants().SLOTs() * devData.getConstants().AES_PER_SLOT();
        parsers = new SlotResponseParser[SLOT_COUNT];
        for (int i = 0; i < parsers.length; i++)
            parsers[i] = new SlotResponseParser(devData, virtualDeviceId, i);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        // check payload type
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Indices at or above the table size are dropped silently rather than raising an
            // error.
            if (idx < SLOT_COUNT)
                parsers[idx].invokeParser(value);
        }
    }
}
