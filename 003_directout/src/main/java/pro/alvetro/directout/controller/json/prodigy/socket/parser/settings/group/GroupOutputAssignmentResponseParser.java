/*
 * Applies group output assignment updates from a socket payload to stored values. The constructor
 * collects the value ids listed under group_assign_io, so list position is the translated output
 * number. parse then walks the [index, value] pairs, maps each device index through the constants'
 * coredToAlvetroOut, and writes the value into the id at that position.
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

/**
 * Copies [outputIndex, value] pairs from the payload into the group-assign output values. Each
 * index is first translated with coredToAlvetroOut.
 */
public class GroupOutputAssignmentResponseParser extends ASMResponseParser<ASMDevData> {
    private final ASMDevData devData;

    /**
     * Value ids in group_assign_io order; position n holds the id for translated output n, taken
     * from each entry's "value" key.
     */
    private final List<Long> outputValueIds;

    public GroupOutputAssignmentResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
        this.devData = devData;

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        outputValueIds = valuesIdMap.get("group_assign_io").stream()
                .map(stringLongMap -> stringLongMap.get("value"))
                .collect(Collectors.toList());
    }

    @Override
    protected void initObjects() {}

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int ii = 0; ii < payload.size(); ++ii) {
            JsonNode jsonNode = payload.get(ii);

            int index = jsonNode.get(0).asInt();
            int value = jsonNode.get(1).asInt();

            int alvetroIdx = devData.getConstants().coredToAlvetroOut(index);
            // Translated indexes outside 0..size-1, including any negative result, are dropped
            // without error; with 8 ids, an index of 8 is skipped.
            if (alvetroIdx >= 0 && alvetroIdx < outputValueIds.size()) {
                Value assignValue = EventTimeoutBuffer.getValue(outputValueIds.get(alvetroIdx));
                // The int from the payload overwrites the Value fetched by id, and the Value is
                // then handed back through setValueLowPriority.
                assignValue.setValue(value);
                EventTimeoutBuffer.setValueLowPriority(assignValue);
            }
        }
    }
}
