/*
 * Splits a word clock I/O status array into per-entry updates. It builds one sub-parser per word
 * clock that the device constants report, and routes each [index, value] entry to the sub-parser
 * at that index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class WckIoStatusArrayResponseParser extends ProdigyResponseParser {
    private WckIoStatusResponseParser[] parsers;
    private int WCK_COUNT;

    public WckIoStatusArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The number of word clocks comes from the device constants, so the array size differs by
        // device.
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
            // Element 0 of an entry selects the sub-parser and element 1 is passed to it. Indexes
            // at or above WCK_COUNT are dropped. With a count of 2, for example, an entry with
            // index 2 is skipped.
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            if (idx < WCK_COUNT) {
                parsers[idx].invokeParser(value);
            }
        }
    }

}
