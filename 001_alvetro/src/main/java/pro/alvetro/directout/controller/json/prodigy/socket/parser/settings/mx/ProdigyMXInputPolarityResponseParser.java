/*
 * Copies input polarity states from the device into stored values. initObjects collects the
 * "phase" value id of every map in the "input" list, in list order, so a list position is an input
 * ordinal. parse reads each [ordinal, state] pair, sets a boolean on the value with that id and
 * hands it to EventTimeoutBuffer with setValueLowPriority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXInputPolarityResponseParser extends ProdigyResponseParser {
    private List<Long> valueIds;

    public ProdigyMXInputPolarityResponseParser(long virtualDeviceId) {
        super(null, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> inputValues = valuesIdMap.get("input");

        valueIds = new ArrayList<>();

        Long levelId;
        for (Map<String, Long> map : inputValues) {
            levelId = map.get("phase");
            valueIds.add(levelId);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int destinationOrdinal = jsonNode.get(0).asInt();
            // Only 1 gives true, so [1, 1] sets the second input's phase to true and [1, 0] sets
            // it to false. Ordinals outside the id list are skipped below.
            boolean phase = jsonNode.get(1).asInt() == 1;

            if (destinationOrdinal >= 0 && destinationOrdinal < valueIds.size()) {
                Value value = EventTimeoutBuffer.getValue(valueIds.get(destinationOrdinal));
                value.setValue(phase);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }

}
