/*
 * Routes a WCK status array to per-index parsers. initObjects reads the count from WCKSs in the
 * device constants and creates one WckResponseParser per 0-based position. parse sends each
 * [index, value] entry to its parser.
 */
package pro.alvetro.directout.controller.json.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class WckArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private int WCK_COUNT;
    private WckResponseParser[] parsers;

    public WckArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        WCK_COUNT = devData.getConstants().WCKSs();
        parsers = new WckResponseParser[WCK_COUNT];
        for (int i = 0; i < parsers.length; i++)
            parsers[i] = new WckResponseParser(devData, virtualDeviceId, i);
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

            // Entries whose index reaches the count are skipped. Each entry is read as a
            // two-element array of index and value.
            if (idx < WCK_COUNT)
                parsers[idx].invokeParser(value);
        }
    }
}
