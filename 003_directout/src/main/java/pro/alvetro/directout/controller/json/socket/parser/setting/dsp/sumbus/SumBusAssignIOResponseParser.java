/*
 * Applies one summing bus's IO assignment updates: only the "segment" field of an object payload
 * is read, each [slot, value] pair in it setting the Value whose id is at that slot of the chunk
 * given by the array parser.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.sumbus;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SumBusAssignIOResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String SEGMENT = "segment";

    /**
     * Value ids for this bus in chunk order; a slot number from the payload is used as a direct
     * index.
     */
    private final long[] values;

    private final int parserIdx;

    public SumBusAssignIOResponseParser(
            final ASMDevData devData,
            final long virtualDeviceId,
            final int idx,
            final List<Long> valuesIds
    ) {
        super(devData, virtualDeviceId, false);
        this.parserIdx = idx;
        values = valuesIds.stream().mapToLong(value -> value).toArray();
        init();
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Only "segment" has a case, so other fields pass through untouched.
            switch (field) {
                case SEGMENT ->  {
                    for (int i = 0; i < jsonNode.size(); i++) {
                        JsonNode element = jsonNode.get(i);
                        int idx = element.get(0).asInt();
                        int newValue = element.get(1).asInt();
                        // Precondition: the slot is within 0..values.length-1; with a chunk of 8,
                        // slot 7 is the last id.
                        long identifier = values[idx];
                        Value value = EventTimeoutBuffer.getValue(identifier);
                        value.setValue(newValue);
                        EventTimeoutBuffer.setValueLowPriority(value);
                    }
                }
            }
        }
    }
}
