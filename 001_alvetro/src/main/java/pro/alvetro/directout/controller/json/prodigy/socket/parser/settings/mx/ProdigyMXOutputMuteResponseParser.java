/*
 * Copies output and monitor mute states into stored values. initObjects appends the "monitor" list
 * after the "output" list and collects the "mute" value id of each map in that order, so monitor
 * ordinals continue after the last output. parse reads [ordinal, state] pairs, sets a boolean on
 * the matching value and hands it to EventTimeoutBuffer with setValueLowPriority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXOutputMuteResponseParser extends ProdigyResponseParser {
    private List<Long> valueIds;

    public ProdigyMXOutputMuteResponseParser(long virtualDeviceId) {
        super(null, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> outputValueList = valuesIdMap.get("output");
        List<Map<String, Long>> monitorValueList = valuesIdMap.get("monitor");

        // Outputs must come first and monitors second. With 8 outputs and 2 monitors, ordinals 8
        // and 9 address the monitors.
        List<Map<String, Long>> tmp = new ArrayList<>(outputValueList);
        tmp.addAll(monitorValueList);

        valueIds = new ArrayList<>(tmp.size());

        Long levelId;
        for (Map<String, Long> map : tmp) {
            levelId = map.get("mute");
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
            // Only 1 means muted, so [0, 1] mutes the first output and any other state unmutes it.
            // Ordinals outside the id list are skipped below.
            boolean mute = jsonNode.get(1).asInt() == 1;

            if (destinationOrdinal >= 0 && destinationOrdinal < valueIds.size()) {
                Value value = EventTimeoutBuffer.getValue(valueIds.get(destinationOrdinal));
                value.setValue(mute);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }

    }

}
