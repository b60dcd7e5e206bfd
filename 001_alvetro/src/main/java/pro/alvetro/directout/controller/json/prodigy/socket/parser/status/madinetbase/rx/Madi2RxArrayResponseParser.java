/*
 * Sends the two receiver entries of one MADI2 module to per-slot parsers. Slots are numbered
 * across all modules, two per module. Entries arrive as [localIndex, object] pairs.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.madinetbase.rx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class Madi2RxArrayResponseParser extends ProdigyResponseParser {

    private Madi2RxResponseParser[] parsers;

    public Madi2RxArrayResponseParser(ProdigyDevData devData, long virtualDeviceId, int moduleIdx) {
        super(devData, virtualDeviceId, moduleIdx);
    }

    @Override
    protected void initObjects() {
        int IDX_MODULE = idx[0];
        // Module slots do not overlap: module 1 gives OFFSET 2, so its parsers cover slots 2 and
        // 3.
        int OFFSET = IDX_MODULE * 2;
        parsers = new Madi2RxResponseParser[2];
        for (int i = 0; i < parsers.length; i++) {
            int slot = i + OFFSET;
            parsers[i] = new Madi2RxResponseParser(devData, virtualDeviceId, slot);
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
            // The local index selects one of the two parsers. For module 1, [1, {...}] reaches
            // slot 3, while [2, {...}] is skipped.
            if (idx < 2) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
