/*
 * Copies input channel polarity states from a device payload into stored values. initObjects must
 * run before parse: it builds valueIds from the "input" entries of the values id map, keeping each
 * entry's "phase" id in list order. parse reads [ordinal, state] pairs and turns each state into a
 * boolean. It maps the ordinal with coredToAlvetroIn and writes the boolean into the matching
 * value at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.valuechannel;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class InputValueChannelPolarityResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Phase value ids indexed by input position; an entry without a "phase" key adds null.
     */
    private List<Long> valueIds;

    public InputValueChannelPolarityResponseParser(final ASMDevData devData, final long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> inputValues = valuesIdMap.get("input");
        valueIds = new ArrayList<>();
        for (Map<String, Long> map : inputValues) {
            Long levelId = map.get("phase");
            valueIds.add(levelId);
        }
    }

    @Override
    protected void parse(final JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            int destinationOrdinal = jsonNode.get(0).asInt();
            // Only the number 1 means inverted polarity; 0, 2 or any other number gives false.
            boolean polarity = jsonNode.get(1).asInt() == 1;

            ASMConstants constants = devData.getConstants();
            int alvetroIn = constants.coredToAlvetroIn(destinationOrdinal);
            // Positions below zero or past the last input are skipped without an error.
            if (alvetroIn < 0 || alvetroIn >= valueIds.size()) {
                continue;
            }

            Long asLong = valueIds.get(alvetroIn);
            Value value = EventTimeoutBuffer.getValue(asLong);
            value.setValue(polarity);
            EventTimeoutBuffer.setValueLowPriority(value);
        }
    }

}
