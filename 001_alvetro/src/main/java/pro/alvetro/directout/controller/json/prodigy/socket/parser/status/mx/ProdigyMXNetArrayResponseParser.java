/*
 * Sends each entry of a network status array to one of six per-module parsers. Entries are
 * [moduleIndex, object] pairs, and the index chooses the parser built for that network module.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.mx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class ProdigyMXNetArrayResponseParser extends ProdigyResponseParser {

    private ProdigyMXNetResponseParser[] parsers;

    public ProdigyMXNetArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Six parsers, one per network module position, each built with its index 0 to 5.
        parsers = new ProdigyMXNetResponseParser[6];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new ProdigyMXNetResponseParser(devData, virtualDeviceId, i);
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
            // Only indices 0 to 5 are forwarded. An entry such as [6, {...}] is skipped.
            if (idx < 6) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
