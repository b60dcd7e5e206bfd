/*
 * Copies input level readings from the device into stored values. initObjects collects the "level"
 * value id of every map in the "input" list, in list order, so a list position is an input
 * ordinal. parse reads each [ordinal, level] pair, sets the level as a double on the value with
 * that id and hands it to EventTimeoutBuffer with setValueLowPriority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXInputGainResponseParser extends ProdigyResponseParser {
    private List<Long> valueIds;

    public ProdigyMXInputGainResponseParser(long virtualDeviceId) {
        super(null, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> inputValues = valuesIdMap.get("input");

        valueIds = new ArrayList<>();

        Long levelId;
        for (Map<String, Long> map : inputValues) {
            levelId = map.get("level");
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
            double level = jsonNode.get(1).asDouble();

            // Ordinals outside 0 to size-1 are skipped. With 32 input entries, [5, -3.5] sets the
            // sixth input's level to -3.5 and [32, 0] is ignored.
            if (destinationOrdinal >= 0 && destinationOrdinal < valueIds.size()) {
                Value value = EventTimeoutBuffer.getValue(valueIds.get(destinationOrdinal));
                value.setValue(level);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }

    }

}
