/*
 * Routes an array of [index, object] pairs to four EARS status parsers built in initObjects with
 * indexes 0 to 3. Pairs whose index is 4 or more are dropped; e.g. [[1, {"blds": true}]] reaches
 * parsers[1].
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;

public class EARSStatusArrayResponseParser extends Andiamo3ResponseParser {


    private EARSStatusResponseParser[] parsers;


    public EARSStatusArrayResponseParser(long virtualDeviceId) {
        super(virtualDeviceId);
    }


    protected void initObjects() {
        parsers = new EARSStatusResponseParser[4];
        // Each child gets its position as its index, which it uses to pick its own entry of the
        // "ears" list.
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new EARSStatusResponseParser(virtualDeviceId, i);
        }
    }


    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            if (idx < 4) {
                parsers[idx].invokeParser(value);
            }
        }
    }


}
