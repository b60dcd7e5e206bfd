/*
 * Dispatches an array-valued snapshot message to one StringSnapshotResponseParser per snapshot
 * slot. initObjects creates 99 child parsers bound to indices 0 to 98. parse then routes each
 * [index, object] pair in the payload to the child with that index.
 */
package pro.alvetro.directout.controller.json.socket.parser.snapshot;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class StringSnapshotArrayResponseParser extends ASMResponseParser<ASMDevData> {

    public StringSnapshotResponseParser[] parsers;

    public StringSnapshotArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The slot count is fixed at 99, and each child gets its own index so it can look up that
        // snapshot's value ids.
        parsers = new StringSnapshotResponseParser[99];
        for (int i = 0; i < parsers.length; i++){
            parsers[i] = new StringSnapshotResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (payload.isArray()) {
            // Each element is a pair [snapshotIndex, snapshotObject]
            for (int i = 0; i < payload.size(); i++) {
                JsonNode jsonNode = payload.get(i);
                int idx = jsonNode.get(0).asInt();
                JsonNode value = jsonNode.get(1);
                // Indices of 99 or more are dropped silently, so [[120, {...}]] changes nothing
                // while [[3, {...}]] reaches parsers[3].
                if (idx < parsers.length) {
                    parsers[idx].invokeParser(value);
                }
            }
        } else {
            throw new IllegalArgumentException("Payload should be an array");
        }
    }
}
