/*
 * Copies output and monitor mute states from a device payload into stored values. initObjects must
 * run before parse: it joins the "output" entries and then the "monitor" entries of the values id
 * map and keeps each entry's "mute" id. parse reads [ordinal, state] pairs and turns each state
 * into a boolean. It maps the ordinal with coredToAlvetroOut into the combined list and writes the
 * boolean at low priority.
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

public class OutputValueMuteResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Mute ids for all outputs followed by all monitors; its size is the output count plus the
     * monitor count.
     */
    private List<Long> valueIds;

    public OutputValueMuteResponseParser(final ASMDevData devData, final long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> outputValueList = valuesIdMap.get("output");
        List<Map<String, Long>> monitorValueList = valuesIdMap.get("monitor");
        // Order matters because coredToAlvetroOut results index this combined list. With 8
        // outputs, the first monitor's mute id sits at index 8.
        List<Map<String, Long>> tmp = new ArrayList<>(outputValueList);
        tmp.addAll(monitorValueList);
        valueIds = new ArrayList<>(tmp.size());
        for (Map<String, Long> map : tmp) {
            Long levelId = map.get("mute");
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
            // Only the number 1 counts as muted; 0, 2 or any other number gives false.
            boolean mute = jsonNode.get(1).asInt() == 1;

            ASMConstants constants = devData.getConstants();
            int alvetroOut = constants.coredToAlvetroOut(destinationOrdinal);
            // Positions below zero or past the last monitor are skipped without an error.
            if (alvetroOut < 0 || alvetroOut >= valueIds.size()) {
                continue;
            }

            Long asLong = valueIds.get(alvetroOut);
            Value value = EventTimeoutBuffer.getValue(asLong);
            value.setValue(mute);
            EventTimeoutBuffer.setValueLowPriority(value);
        }
    }

}
