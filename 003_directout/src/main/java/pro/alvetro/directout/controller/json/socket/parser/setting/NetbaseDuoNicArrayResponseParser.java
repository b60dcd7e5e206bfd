/*
 * Splits an array of [index, object] pairs for a NetBase Duo module between two NIC parsers. Each
 * child is bound to one entry of the netbase_duo_nic value list. initObjects computes the entry
 * each child reads from the module and slot indices given to the constructor.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class NetbaseDuoNicArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private NetbaseDuoNicResponseParser[] parsers;

    public NetbaseDuoNicArrayResponseParser(ASMDevData devData,
                                            long virtualDeviceId,
                                            int aoipIdx, int slotIdx) {
        super(devData, virtualDeviceId, aoipIdx, slotIdx);
    }

    @Override
    protected void initObjects() {
        int IDX_MODULE = idx[0];
        int IDX_SLOT = idx[1]%2;

        // Each module spans four NIC entries and each slot parity two; e.g. module 1, slot 3 gives
        // 4*1 + 2*(3%2) = 6, so the children read entries 6 and 7.
        int OFFSET = 4*IDX_MODULE + 2*IDX_SLOT;

        parsers = new NetbaseDuoNicResponseParser[2];

        for (int i = 0; i < parsers.length; ++i) {
            int nicIdx = (i + OFFSET);

            parsers[i] = new NetbaseDuoNicResponseParser(devData, virtualDeviceId, IDX_MODULE, nicIdx);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); ++i) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // The pair index is local to this parser, so 0 or 1 selects a child and values of 2 or
            // more are skipped.
            if (idx < 2) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
