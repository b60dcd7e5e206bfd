/*
 * Routes one module's slot status array to two per-slot parsers. The constructor builds both child
 * parsers, binding each to an absolute slot index. Parse then reads each [index, value] pair and
 * hands the value to the child at that index.
 */
package pro.alvetro.directout.controller.json.socket.parser.status.netbaseduo.rx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class NetbaseDuoSlotStatusArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private NetbaseDuoSlotStatusResponseParser[] parsers;

    public NetbaseDuoSlotStatusArrayResponseParser(ASMDevData devData, long virtualDeviceId, int moduleIdx) {
        super(devData, virtualDeviceId, false, moduleIdx);
        init();
    }

    @Override
    protected void initObjects() {
        int IDX_MODULE = idx[0];
        // Each module owns two consecutive absolute slots. For example, module 1 gives OFFSET 2,
        // so its children get slots 2 and 3.
        int OFFSET = 2 * IDX_MODULE;

        parsers = new NetbaseDuoSlotStatusResponseParser[2];

        for (int i = 0; i < parsers.length; i++) {
            int slotAbsolute = i + OFFSET;
            parsers[i] = new NetbaseDuoSlotStatusResponseParser(devData, virtualDeviceId, IDX_MODULE, slotAbsolute);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // The index in the payload is relative to this module (0 or 1), not the absolute slot
            // number.
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Pairs with index 2 or higher have no child parser and are skipped, and the loop
            // continues with the next pair.
            if (idx < 2) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
