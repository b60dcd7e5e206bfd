/*
 * Sends a network module's NIC array to two NIC parsers. Each parser is built with this parser's
 * module index and its own NIC index. Entries are [nicIndex, object] pairs.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.mx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class ProdigyMXNetNicArrayResponseParser extends ProdigyResponseParser {

    private ProdigyMXNicResponseParser[] parsers;

    public ProdigyMXNetNicArrayResponseParser(ProdigyDevData devData, long virtualDeviceId, int aoipIdx) {
        super(devData, virtualDeviceId, aoipIdx);
    }

    @Override
    protected void initObjects() {
        int MODULE_IDX = idx[0];
        parsers = new ProdigyMXNicResponseParser[2];
        for (int i = 0; i < parsers.length; i++) {
            // Each NIC parser gets both the module index and its NIC index 0 or 1, so one module's
            // NICs stay apart from another's.
            parsers[i] = new ProdigyMXNicResponseParser(devData, virtualDeviceId, MODULE_IDX, i);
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
            // Only NIC indices 0 and 1 are dispatched, and higher indices are skipped.
            if (idx < 2) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
