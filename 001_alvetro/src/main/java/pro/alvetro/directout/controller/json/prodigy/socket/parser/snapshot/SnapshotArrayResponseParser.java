/*
 * Fans a JSON array of snapshot updates out to per-snapshot parsers. initObjects creates one child
 * parser for each snapshot position, and parse reads [index, object] pairs and passes the object
 * to the child at that index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.snapshot;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class SnapshotArrayResponseParser extends ProdigyResponseParser {

    private SnapshotResponseParser[] parsers;

    public SnapshotArrayResponseParser(final ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Fixed capacity: children cover indexes 0 to 98 only.
        parsers = new SnapshotResponseParser[99];

        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new SnapshotResponseParser(devData, virtualDeviceId, i);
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

            // Updates for index 99 or above are dropped silently; a negative index would throw
            // ArrayIndexOutOfBoundsException.
            if (idx < parsers.length) {
                parsers[idx].invokeParser(value);
            }
        }

    }
}
