/*
 * Handles group output assignments sent as [index, value] pairs and writes each integer value into
 * a Value from the "group_assign_io" id list. The ids come from each list entry's "value" key, in
 * list order, and are resolved once in the constructor. parse looks up the target through
 * devData's constants rather than using the incoming index directly.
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

/**
 * Maps [index, value] pairs onto the group output assignment Values, after converting each
 * incoming index with coredToAlvetroOut.
 */
public class GroupOutputAssignmentResponseParser extends ProdigyResponseParser {
    private final ProdigyDevData devData;
    private final List<Long> outputValueIds;

    public GroupOutputAssignmentResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
        this.devData = devData;
        val valuesIdMap = getValuesIdMap();
        // Position i holds the id for converted index i.
        outputValueIds = valuesIdMap.get("group_assign_io").stream()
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
            // The range check below applies to the converted index, not the raw one. Any
            // coredToAlvetroOut result outside the id list, including a negative one, drops the
            // pair.
            int alvetroIdx = devData.getConstants().coredToAlvetroOut(index);

            if (alvetroIdx >= 0 && alvetroIdx < outputValueIds.size()) {
                Value assignValue = EventTimeoutBuffer.getValue(outputValueIds.get(alvetroIdx));
                assignValue.setValue(value);
                EventTimeoutBuffer.setValueLowPriority(assignValue);
            }
        }
    }
}
