/*
 * Splits an array of [channel index, object] pairs for one slot and hands each object to a
 * per-channel parser created in initObjects. Slot 0 gets eight channel parsers and every other
 * slot gets four. Entries with an index outside that range are skipped, so the parsers array is
 * never indexed out of bounds.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting.slot;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

/**
 *      /settings/slots/{slot-idx}/channels
 */

public class AceSlotChannelsArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private int NUM_CH;

    private AceSlotChannelResponseParser parsers[];

    public AceSlotChannelsArrayResponseParser(ASMDevData devData, long virtualDeviceId, int slotIdx) {
        super(devData, virtualDeviceId, slotIdx);
    }

    @Override
    protected void initObjects() {
        final int slotIdx = idx[0];
        if (slotIdx == 0) NUM_CH = 8; else NUM_CH = 4;
        parsers = new AceSlotChannelResponseParser[NUM_CH];
        for (int i = 0; i < parsers.length; i++) parsers[i] = new AceSlotChannelResponseParser(devData, virtualDeviceId, idx[0], i);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Array [number; object]
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            if (idx >= 0 && idx < NUM_CH) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
