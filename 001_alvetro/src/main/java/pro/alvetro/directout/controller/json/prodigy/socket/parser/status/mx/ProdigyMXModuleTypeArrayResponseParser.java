package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.mx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

/**
 * Parses the module type array.
 * 8 parsers are configured, 6 for `network{N}Module` properties and 2 for `madi{N}Module` (where N is 1..6 or 1..2 respectively).
 * Each parser is initialised with its index in the array, which selects the property it updates.
 */
public class ProdigyMXModuleTypeArrayResponseParser extends ProdigyResponseParser {

    private int MAX_MODULE_TYPE;

    private ProdigyMXModuleTypeResponseParser[] parsers;

    public ProdigyMXModuleTypeArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Six network positions plus two MADI positions. This count must match the split in
        // ProdigyMXModuleTypeResponseParser, which treats indices 0 to 5 and 6 to 7 differently.
        MAX_MODULE_TYPE = 8;
        parsers = new ProdigyMXModuleTypeResponseParser[MAX_MODULE_TYPE];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new ProdigyMXModuleTypeResponseParser(devData, virtualDeviceId, i);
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
            // Entries with index 8 or higher are skipped.
            if (idx < MAX_MODULE_TYPE) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
