/*
 * Splits a word-clock status array into per-port updates. One WckIoStatusResponseParser is made
 * for each word-clock port the device constants report, and each array entry [index, object] is
 * routed to the parser for that index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class WckIoStatusArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private WckIoStatusResponseParser[] parsers;
    private int WCK_COUNT;

    public WckIoStatusArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The port count is read from the constants once. parsers then holds one child for each
        // index from 0 to WCK_COUNT-1, each built with its own index.
        WCK_COUNT = devData.getConstants().WCKSs();
        parsers = new WckIoStatusResponseParser[WCK_COUNT];

        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new WckIoStatusResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {

        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Indexes past the last port are dropped: with WCK_COUNT 2, an entry with index 2 is
            // ignored, while one with index 1 goes to parsers[1].
            if (idx >= WCK_COUNT) continue;
            parsers[idx].invokeParser(value);
        }
    }
}
