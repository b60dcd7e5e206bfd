/*
 * Stores per-group DSP assignment numbers from an array of [index, value] pairs. Each target value
 * id is looked up in a list built once from the "group_assign_dsp" entries.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class GroupDSPAssignmentResponseParser extends ASMResponseParser<ASMDevData> {

    private final ASMDevData devData;
    private final List<Long> dspValueIds;

    public GroupDSPAssignmentResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);

        this.devData = devData;

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

        // Each map's "value" entry becomes one id, in list order, so position i in the list
        // matches index i in the payload.
        dspValueIds = valuesIdMap.get("group_assign_dsp").stream()
                .map(stringLongMap -> stringLongMap.get("value"))
                .collect(Collectors.toList());
    }

    @Override
    protected void initObjects() {
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            int index = jsonNode.get(0).asInt();
            int value = jsonNode.get(1).asInt();

            // Both ends of the range are checked, so with 8 ids, [2, 1] sets the third id's value
            // to 1, while [-1, 1] and [8, 1] are skipped.
            if (index >= 0 && index < dspValueIds.size()) {
                Value assignValue = EventTimeoutBuffer.getValue(dspValueIds.get(index));
                assignValue.setValue(value);
                EventTimeoutBuffer.setValueLowPriority(assignValue);
            }
        }
    }
}
