/*
 * Applies one summing bus's DSP assignment updates: from an object payload it reads only the
 * "segment" field, a list of [slot, value] pairs, and writes each value into the Value whose id
 * sits at that slot of the chunk handed in by the array parser.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.sumbus;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SumBusAssignDSPResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String SEGMENT = "segment";

    /**
     * Value ids for this bus, in the same order as the chunk from the array parser; the slot
     * number from the payload indexes it directly.
     */
    private final long[] values;

    private final int parserIdx;

    public SumBusAssignDSPResponseParser(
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
            // Fields other than "segment" match no case and are ignored.
            switch (field) {

                case SEGMENT -> {
                    for (int i = 0; i < jsonNode.size(); i++) {
                        JsonNode element = jsonNode.get(i);
                        int idx = element.get(0).asInt();
                        int newValue = element.get(1).asInt();
                        // The slot must lie in 0..values.length-1; for a chunk of 4, slot 2 reads
                        // the third id.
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
