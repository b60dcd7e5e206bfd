/*
 * Applies [index, value] pairs to the group delay assignment Values. The constructor maps each
 * entry of "group_assign_delay" to the id stored under its "value" key, in list order. parse then
 * treats each pair's first element as a position in that list and stores the second, read as an
 * int, through EventTimeoutBuffer.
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

public class GroupDelayAssignmentResponseParser extends ProdigyResponseParser {
    private final ProdigyDevData devData;
    private final List<Long> delayValueIds;

    public GroupDelayAssignmentResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
        this.devData = devData;
        val valuesIdMap = getValuesIdMap();
        // Built once; the size of this list sets the range of accepted indexes.
        delayValueIds = valuesIdMap.get("group_assign_delay").stream()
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
            // Jackson coerces a non-numeric value to 0, and that 0 is still written.
            int value = jsonNode.get(1).asInt();

            // With 8 ids, [7, 250] writes 250 to the last Value, while [8, 250] is dropped without
            // error.
            if (index >= 0 && index < delayValueIds.size()) {
                Value assignValue = EventTimeoutBuffer.getValue(delayValueIds.get(index));
                assignValue.setValue(value);
                EventTimeoutBuffer.setValueLowPriority(assignValue);
            }
        }
    }
}
