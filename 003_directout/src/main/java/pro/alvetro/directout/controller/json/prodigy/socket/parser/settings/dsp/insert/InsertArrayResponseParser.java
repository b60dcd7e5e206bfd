/*
 * Routes an array of indexed insert updates to a fixed table of 128 per-insert parsers, one for
 * each entry of the "insert" id list.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.insert;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class InsertArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private InsertResponseParser[] parsers;

    public InsertArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {

        // The table size is fixed at 128, so the "insert" list must hold at least 128 maps, or
        // get(i) throws while the table is being filled.
        parsers = new InsertResponseParser[128];

        List<Map<String, Long>> insertList = getValuesIdMap().get("insert");

        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new InsertResponseParser(devData, virtualDeviceId, insertList.get(i));
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        // Each element is a pair [index, value]; for example, [5, {"name":"Kick"}] sends the
        // object to parsers[5], and indexes of 128 or more are skipped.
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            if (idx < 128) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
