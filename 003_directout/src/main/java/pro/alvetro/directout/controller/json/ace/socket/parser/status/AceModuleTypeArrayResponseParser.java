/*
 * Forwards an array of [module index, object] pairs to one AceModuleTypeResponseParser per module,
 * working on AceDevData rather than ASMDevData.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class AceModuleTypeArrayResponseParser extends ASMResponseParser<AceDevData> {

    private int MODULES_MAX;

    private AceModuleTypeResponseParser parsers[];

    public AceModuleTypeArrayResponseParser(AceDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The module count is fixed at three, unlike the slot and MADI parsers, which read their
        // counts from device constants.
        this.MODULES_MAX = 3;
        parsers = new AceModuleTypeResponseParser[MODULES_MAX];
        for (int i = 0; i < parsers.length; i++) parsers[i] = new AceModuleTypeResponseParser(devData, virtualDeviceId, i);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Array [number; object]
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Pairs with an index outside 0 to 2 are skipped, so a [3, {...}] entry has no effect.
            if (idx >= 0 && idx < MODULES_MAX) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
