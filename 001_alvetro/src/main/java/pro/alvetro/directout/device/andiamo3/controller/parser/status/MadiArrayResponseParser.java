/*
 * Distributes an array of [index, object] pairs to two MADI parsers created in initObjects for
 * indexes 0 and 1. Entries with index 2 or above are skipped; e.g. [[1, {"lock": true}]] updates
 * only parsers[1].
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;

public class MadiArrayResponseParser extends Andiamo3ResponseParser {


    private MadiResponseParser[] parsers;


    public MadiArrayResponseParser(long virtualDeviceId) {
        super(virtualDeviceId);
    }


    protected void initObjects() {
        parsers = new MadiResponseParser[2];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new MadiResponseParser(virtualDeviceId, i);
        }
    }


    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            if (idx < 2) {
                parsers[idx].invokeParser(value);
            }
        }
    }


}
