/*
 * Copies output polarity (phase) reports from the device into the event buffer. initObjects builds
 * a list of each output's "phase" value id, in the order of the "output" entries in the value-id
 * map. parse then reads an array of [ordinal, flag] pairs and writes each flag into the value at
 * that ordinal at low priority. initObjects must run before parse, because parse reads the list it
 * builds.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXOutputPolarityResponseParser extends ProdigyResponseParser {

    public ProdigyMXOutputPolarityResponseParser(long virtualDeviceId) {
        super(null, virtualDeviceId);
    }

    /**
     * Index i holds the phase value id of output i, in the same order as the "output" list in the
     * value-id map.
     */
    private List<Long> valueIds;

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
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int destinationOrdinal = jsonNode.get(0).asInt();
            // Only 1 counts as on, so [3, 1] sets output 3's phase to true, while [3, 0] and [3,
            // 2] both set it to false.
            boolean phase = jsonNode.get(1).asInt() == 1;

            // Ordinals outside the list are skipped without error, e.g. 64 when only 64 outputs
            // (ordinals 0 to 63) are mapped.
            if (destinationOrdinal >= 0 && destinationOrdinal < valueIds.size()) {
                Value value = EventTimeoutBuffer.getValue(valueIds.get(destinationOrdinal));
                value.setValue(phase);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
