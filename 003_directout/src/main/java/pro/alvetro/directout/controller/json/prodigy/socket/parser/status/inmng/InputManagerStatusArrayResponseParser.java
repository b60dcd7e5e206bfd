/*
 * Builds one InputManagerStatusResponseParser per input manager and routes each entry of an
 * input-manager status array to the parser its index names. initObjects reads the manager count
 * from the device constants and slices the value-id map so manager i gets facade entry i and the
 * i-th run of six signal entries. parse then passes each [index, value] pair to the matching
 * parser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.inmng;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class InputManagerStatusArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private int NUM_IN_MNG;
    private InputManagerStatusResponseParser[] parsers;

    public InputManagerStatusArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        NUM_IN_MNG = devData.getConstants().INPUT_MANAGERs();
        parsers = new InputManagerStatusResponseParser[NUM_IN_MNG];
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> values = valuesIdMap.get("in_mng_facade");

        // Example: signal entries 0 to 5 go to manager 0, 6 to 11 go to manager 1, and so on.
        // Fewer than NUM_IN_MNG partitions makes signalsList.get(i) throw
        // IndexOutOfBoundsException.
        List<List<Map<String, Long>>> signalsList = Lists.partition(valuesIdMap.get("in_mng_signal"), 6); // along MAX number of S_IN per IN_MNG
        for (int i = 0; i < NUM_IN_MNG; i++) {
            parsers[i] = new InputManagerStatusResponseParser(devData, virtualDeviceId, values.get(i),
                    signalsList.get(i));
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
            // Entries whose index is at or above the manager count are skipped: with 4 managers,
            // [7, {...}] is ignored while [1, {...}] reaches parsers[1].
            if (idx < NUM_IN_MNG) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
