/*
 * Copies output polarity states from a device payload into stored values. initObjects must run
 * before parse: it builds valueIds from the "output" entries only, keeping each entry's "phase" id
 * in list order. parse reads [ordinal, state] pairs and turns each state into a boolean. It maps
 * the ordinal with coredToAlvetroOut and writes the boolean into the matching value at low
 * priority.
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

public class OutputValuePolarityResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Phase ids for outputs only; no monitor entries are appended, unlike the mute parser.
     */
    private List<Long> valueIds;

    public OutputValuePolarityResponseParser(final ASMDevData devData, final long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> inputValues = valuesIdMap.get("output");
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
            int alvetroOut = constants.coredToAlvetroOut(destinationOrdinal);
            // The list holds only outputs, so a mapped position at or past the output count is
            // skipped. That includes positions the mute parser would give to monitors.
            if (alvetroOut < 0 || alvetroOut >= valueIds.size()) {
                continue;
            }

            Long asLong = valueIds.get(alvetroOut);
            Value value = EventTimeoutBuffer.getValue(asLong);
            value.setValue(polarity);
            EventTimeoutBuffer.setValueLowPriority(value);
        }
    }

}
