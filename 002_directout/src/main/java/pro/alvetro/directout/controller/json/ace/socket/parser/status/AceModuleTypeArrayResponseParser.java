/*
 * Fans a status array out to seven per-slot module-type parsers: initObjects creates one child per
 * position, passing devData, virtualDeviceId and the position, and parse hands each element's
 * payload to the child whose position matches the element's index.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class AceModuleTypeArrayResponseParser extends ASMResponseParser<AceDevData> {

    private int MODULES_MAX;

    private AceModuleTypeResponseParser[] parsers;

    public AceModuleTypeArrayResponseParser(AceDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Number of module positions handled by this parser
        MODULES_MAX = 7;

        // Create an AceModuleTypeResponseParser for each module
        parsers = new AceModuleTypeResponseParser[MODULES_MAX];
        for (int i = 0; i < parsers.length; i++) {
            // parsers[i] is built with slot index i, so the array position and the child's slot
            // always match.
            parsers[i] = new AceModuleTypeResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        // Invoke each AceModuleTypeResponseParser with correspondent payload
        for (int i = 0; i < payload.size(); i++) {

            // Get idx and its payload
            JsonNode jsonNode = payload.get(i);
            // Each element is a pair such as [1,{"id":8,"status":0}]: index 1 picks parsers[1],
            // which receives the object; indexes of 7 or more are dropped.
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // avoid ArrayIndexOutOfBoundException
            if (idx < MODULES_MAX) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
