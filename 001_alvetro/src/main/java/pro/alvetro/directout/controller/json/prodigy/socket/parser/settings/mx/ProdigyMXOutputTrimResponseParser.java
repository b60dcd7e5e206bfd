/*
 * Copies output trim reports from the device into the event buffer. initObjects collects each
 * output's "trim" value id, in the order of the "output" entries in the value-id map. parse reads
 * an array of [ordinal, trim] pairs and writes each trim into the value at that ordinal at low
 * priority. initObjects must run first, because parse reads the list it builds.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXOutputTrimResponseParser extends ProdigyResponseParser {

    public ProdigyMXOutputTrimResponseParser(long virtualDeviceId) {
        super(null, virtualDeviceId);
    }

    /**
     * Index i holds the trim value id of output i, in the same order as the "output" list in the
     * value-id map.
     */
    private List<Long> valueIds;

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> inputValues = valuesIdMap.get("output");

        valueIds = new ArrayList<>();

        for (Map<String, Long> map : inputValues) {
            Long levelId = map.get("trim");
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
            // asDouble keeps fractional trims, e.g. [2, -3.5] stores -3.5 in output 2's trim
            // value.
            double trim = jsonNode.get(1).asDouble();

            // Ordinals below zero or past the mapped outputs are dropped, so a report about an
            // unmapped output changes nothing.
            if (destinationOrdinal >= 0 && destinationOrdinal < valueIds.size()) {
                Value value = EventTimeoutBuffer.getValue(valueIds.get(destinationOrdinal));
                value.setValue(trim);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
