/*
 * Forwards an array of [index, object] pairs to eight module type parsers made in initObjects with
 * indexes 0 to 7. Indexes of 8 or more are passed over. For example, [[5, x]] calls
 * parsers[5].invokeParser with x.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;

public class ModuleTypeArrayResponseParser extends Andiamo3ResponseParser {


    private ModuleTypeResponseParser[] parsers;


    public ModuleTypeArrayResponseParser(long virtualDeviceId) {
        super(virtualDeviceId);
    }


    protected void initObjects() {
        parsers = new ModuleTypeResponseParser[8];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new ModuleTypeResponseParser(virtualDeviceId, i);
        }
    }


    protected void parse(JsonNode payload) throws Exception {
        // Anything other than a JSON array is rejected before any child parser runs.
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            if (idx < 8) {
                parsers[idx].invokeParser(value);
            }
        }
    }


}
