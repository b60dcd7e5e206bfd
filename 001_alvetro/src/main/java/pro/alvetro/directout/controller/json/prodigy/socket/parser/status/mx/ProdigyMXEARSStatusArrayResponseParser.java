/*
 * Splits an EARS status array into fixed per-block parsers, one for each of 26 blocks. Entries are
 * [blockIndex, object] pairs, and each block's object goes to the parser built for that index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.mx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class ProdigyMXEARSStatusArrayResponseParser extends ProdigyResponseParser {

    private ProdigyMXEARSStatusResponseParser[] parsers;

    public ProdigyMXEARSStatusArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Each parser gets its own block index, which selects its row in the "ears" value-id list.
        parsers = new ProdigyMXEARSStatusResponseParser[26];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new ProdigyMXEARSStatusResponseParser(devData, virtualDeviceId, i);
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

            // Indices 0 to 25 are dispatched. An index of 26 or more is skipped, so longer arrays
            // do not fail.
            if (idx < 26) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
