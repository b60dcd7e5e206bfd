/*
 * Applies [index, value] pairs to a group's DSP assignment Values. The constructor turns each
 * entry of the "group_assign_dsp" list into the id under its "value" key, keeping list order.
 * parse uses each pair's index as a position in that id list and stores the integer value through
 * EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.stream.Collectors;

import lombok.val;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class GroupDSPAssignmentResponseParser extends ProdigyResponseParser {
    private final ProdigyDevData devData;
    private final List<Long> dspValueIds;

    public GroupDSPAssignmentResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
        this.devData = devData;
        val valuesIdMap = getValuesIdMap();
        // Position i in this list holds the id for index i in incoming pairs.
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

            // Pairs outside the id list are dropped. With 16 ids, [3, 1] sets the fourth Value to
            // 1, while [16, 1] and [-1, 1] change nothing.
            if (index >= 0 && index < dspValueIds.size()) {
                Value assignValue = EventTimeoutBuffer.getValue(dspValueIds.get(index));
                assignValue.setValue(value);
                EventTimeoutBuffer.setValueLowPriority(assignValue);
            }
        }
    }
}
