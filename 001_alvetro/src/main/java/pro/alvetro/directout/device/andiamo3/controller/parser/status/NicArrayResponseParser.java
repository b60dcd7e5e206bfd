/*
 * Splits a nics array of [index, object] pairs between two NicResponseParser instances, one per
 * interface index. initObjects creates them with their index, so each one reads its own net_nic
 * entry. For example, [[1, {...}]] sends the object to parser 1, and a pair with index 2 or more
 * is skipped.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;

public class NicArrayResponseParser extends Andiamo3ResponseParser {
    private static final int NICS = 2;
    private NicResponseParser[] parsers;

    public NicArrayResponseParser(long virtualDeviceId) {
        super(virtualDeviceId);
    }

    protected void initObjects() {
        parsers = new NicResponseParser[NICS];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new NicResponseParser(virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i ++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            if (idx < NICS) {  // avoid unexpected idx param
                parsers[idx].invokeParser(value);
            }
        }
    }
}
