/*
 * Routes an array of module type updates to a fixed table of 16 ModuleTypeResponseParser children,
 * built once in initObjects with indices 0 to 15. Each element is [index, value], and the value
 * goes to the matching child's invokeParser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class ModuleTypeArrayResponseParser extends ProdigyResponseParser {

    private int MAX_MODULE_TYPE;
    private ModuleTypeResponseParser[] parsers;

    public ModuleTypeArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        MAX_MODULE_TYPE = 16;
        parsers = new ModuleTypeResponseParser[MAX_MODULE_TYPE];
        for(int i = 0; i < parsers.length; i++) {
            parsers[i] = new ModuleTypeResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (payload.isArray()) {
            for (int i = 0; i < payload.size(); i++) {
                JsonNode jsonNode = payload.get(i);
                // Only the first two items of each element are read; any extra items are ignored.
                int idx = jsonNode.get(0).asInt();
                JsonNode value = jsonNode.get(1);
                // An element [15, x] reaches the last child, while [16, x] is dropped without
                // error.
                if(idx < MAX_MODULE_TYPE) {
                    parsers[idx].invokeParser(value);
                }
            }
        } else {
            throw new IllegalArgumentException("Payload should be an array");
        }
    }

}
