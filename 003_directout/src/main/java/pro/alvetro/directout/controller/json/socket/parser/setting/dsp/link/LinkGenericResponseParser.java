/*
 * Maps an array of [index, integer] pairs onto buffered values, with one link parameter per parser
 * instance. The constructor takes the list stored under the given key in getValuesIdMap and keeps
 * each entry's "value" id in order. parse writes each integer to the id at its index and drops
 * indexes outside that list.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.link;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class LinkGenericResponseParser extends ASMResponseParser<ASMDevData> {
    private final List<Long> linkEnableIds;

    public LinkGenericResponseParser(ASMDevData devData, long virtualDeviceId, String key) {
        super(devData, virtualDeviceId);
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        // A key missing from the map makes get return null, and the stream call then throws
        // NullPointerException.
        this.linkEnableIds = valuesIdMap.get(key).stream().map(stringLongMap -> stringLongMap.get("value")).collect(Collectors.toList());
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(final JsonNode payload) {
        if (!payload.isArray())
            throw new IllegalArgumentException("Payload should be an array");


        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int index = jsonNode.get(0).asInt();
            int value = jsonNode.get(1).asInt();

            // Example: with four ids, [2, 5] sets the value of the third id to 5, while [7, 1] and
            // [-1, 0] are skipped.
            if (index >= 0 && index < linkEnableIds.size()) {
                Long id = linkEnableIds.get(index);
                Value assignValue = EventTimeoutBuffer.getValue(id);
                assignValue.setValue(value);
                EventTimeoutBuffer.setValueLowPriority(assignValue);
            }
        }
    }
}
