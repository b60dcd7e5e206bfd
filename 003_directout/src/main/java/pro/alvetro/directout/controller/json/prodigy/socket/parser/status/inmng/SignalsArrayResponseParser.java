/*
 * Routes an array of [index, value] pairs for one input manager's signals to six
 * SignalsResponseParser instances. Each instance is built from the matching id map in the list
 * handed over by the input-manager parser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.inmng;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class SignalsArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private final List<Map<String, Long>> values;

    private SignalsResponseParser[] parsers;

    public SignalsArrayResponseParser(ASMDevData devData, long virtualDeviceId, List<Map<String, Long>> valuesList) {
        super(devData, virtualDeviceId, false);
        this.values = valuesList;
        init();
    }

    @Override
    protected void initObjects() {
        // The count of six is fixed and matches the partition size used when the signal lists are
        // split, so values must hold at least six maps or values.get(i) throws.
        parsers = new SignalsResponseParser[6];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new SignalsResponseParser(devData, virtualDeviceId, values.get(i));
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
            // Indexes 6 and above are dropped rather than dispatched.
            if (idx < 6) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
