/*
 * Sends array updates for 32 input managers to one InputManagerSettingsResponseParser each.
 * initObjects splits the value-id map into a facade map per manager and a block of six entry maps
 * per manager. parse sends each [index, value] pair of the payload to the matching child's
 * invokeParser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.inputmanager.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class InputManagerSettingsArrayResponseParser extends ProdigyResponseParser {

    private InputManagerSettingsResponseParser[] parsers;

    public InputManagerSettingsArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new InputManagerSettingsResponseParser[32];
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        // six entries per input manager
        List<List<Map<String, Long>>> entriesList = Lists.partition(valuesIdMap.get("in_mng_entries"), 6);
        // Manager i gets the i-th in_mng_facade map and entry maps 6*i to 6*i+5, so manager 1 uses
        // entries 6 to 11. Both lists must cover all 32 managers, or get throws.
        List<Map<String, Long>> values = valuesIdMap.get("in_mng_facade");
        for (int i = 0; i < 32; i++) {
            parsers[i] = new InputManagerSettingsResponseParser(devData, virtualDeviceId, values.get(i), entriesList.get(i));
        }
    }


    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        JsonNode value;
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Each item is an [index, value] pair. Indices of 32 or more are skipped.
            int idx = jsonNode.get(0).asInt();
            value = jsonNode.get(1);
            if (idx < 32) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
