/*
 * Routes an array of [index, value] pairs to 128 InsertResponseParser children, one per insert,
 * each built from the matching entry of the insert id list.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.insert;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class InsertArrayResponseParser extends ProdigyResponseParser {

    private InsertResponseParser[] parsers;

    public InsertArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new InsertResponseParser[128];
        List<Map<String, Long>> insertList = getValuesIdMap().get("insert");
        // The loop follows parsers.length, so the insert list must hold at least 128 maps; a
        // shorter list makes insertList.get throw while the children are being built.
        for(int i=0; i<parsers.length; i++){
            parsers[i] = new InsertResponseParser(devData, virtualDeviceId, insertList.get(i));
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i=0; i<payload.size(); i++){
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt(); // Индекс параметра
            JsonNode value = jsonNode.get(1); // Значение параметра
            // Pairs whose index is 128 or above are ignored.
            if (idx < 128) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
