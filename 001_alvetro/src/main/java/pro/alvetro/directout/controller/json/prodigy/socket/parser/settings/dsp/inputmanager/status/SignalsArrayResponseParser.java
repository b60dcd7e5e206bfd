/*
 * Spreads an array of [index, value] pairs over six SignalsResponseParser children, one per signal
 * slot of a single input. The six id maps come from the owning input's parser. The list passed in
 * must hold at least six entries, or values.get fails in initObjects.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.inputmanager.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class SignalsArrayResponseParser extends ProdigyResponseParser {

    private SignalsResponseParser[] parsers;
    private final List<Map<String, Long>> values;

    public SignalsArrayResponseParser(ProdigyDevData devData, long virtualDeviceId, List<Map<String, Long>> valuesList) {
        super(devData, virtualDeviceId, false);
        // values must be set before init(), since initObjects reads it to build the children.
        values = valuesList;
        init();
    }

    @Override
    protected void initObjects() {
        parsers = new SignalsResponseParser[6];
        for (int i=0; i<6; i++){
            parsers[i] = new SignalsResponseParser(devData, virtualDeviceId, values.get(i));
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i=0; i<payload.size(); i++){
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt(); // Индекс параметра
            JsonNode value = jsonNode.get(1); // Значение параметра
            // Indices of 6 or more are skipped.
            if (idx < 6) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
