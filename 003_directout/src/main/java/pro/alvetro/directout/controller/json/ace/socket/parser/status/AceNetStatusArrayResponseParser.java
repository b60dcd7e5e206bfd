/*
 * Splits a status array of per-network entries and passes each entry's value to the sub-parser for
 * that network index. initObjects builds one AceNetStatusResponseParser for each AOIP given by the
 * device constants. parse then picks the sub-parser by the index in each entry, so initObjects
 * must have run first.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class AceNetStatusArrayResponseParser extends ASMResponseParser<AceDevData> {

    /**
     * Number of AOIP network modules, fixed when initObjects runs. It bounds both the size of the
     * parser array and the indexes that parse accepts.
     */
    private int NUM_NET;

    private AceNetStatusResponseParser[] parsers;

    public AceNetStatusArrayResponseParser(AceDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        NUM_NET = devData.getConstants().AOIPs();

        parsers = new AceNetStatusResponseParser[NUM_NET];
        for (int i=0; i<parsers.length; i++) {
            parsers[i] = new AceNetStatusResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i=0; i<payload.size(); i++) {
            // each entry is [netIdx, value]
            JsonNode jsonNode = payload.get(i);
            // With NUM_NET 2, an entry [3, {...}] is skipped, while [1, {...}] goes to parsers[1].
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            if (idx >= NUM_NET) {
                continue;
            }

            parsers[idx].invokeParser(value);
        }
    }
}
