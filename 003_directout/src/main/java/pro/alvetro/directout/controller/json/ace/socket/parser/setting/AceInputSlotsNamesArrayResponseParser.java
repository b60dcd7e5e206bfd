/*
 * Splits an array of [index, value] pairs for input slot names and hands each value to a per-slot
 * AceSlotNameInResponseParser. initObjects creates one child per slot, using the count read from
 * idx[0], and parse chooses the child by the pair's index.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class AceInputSlotsNamesArrayResponseParser extends ASMResponseParser<AceDevData> {

    private int NUM_SLOT_NAMES;
    private AceSlotNameInResponseParser[] parsers;

    public AceInputSlotsNamesArrayResponseParser(AceDevData devData, long virtualDeviceId, int numSlotNames) {
        super(devData, virtualDeviceId, numSlotNames);
    }

    @Override
    protected void initObjects() {
        // The constructor passes numSlotNames to super, and the children get indices 0 to count-1.
        NUM_SLOT_NAMES = idx[0];
        parsers = new AceSlotNameInResponseParser[NUM_SLOT_NAMES];

        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new AceSlotNameInResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {

        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Each element is a two-item array: position 0 is the slot index, and position 1 is
            // the payload passed on unchanged. For [[2,"Mic"]] with 4 slots, parsers[2] receives
            // "Mic".
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // An index at or above the slot count is skipped rather than failing the whole
            // payload.
            if (idx < NUM_SLOT_NAMES) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
