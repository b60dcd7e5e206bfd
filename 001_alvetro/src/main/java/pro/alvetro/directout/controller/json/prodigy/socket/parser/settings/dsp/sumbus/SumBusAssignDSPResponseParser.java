/*
 * Writes one bus's DSP assignment segment into stored values. The constructor copies the bus's
 * value ids into a long array, so a position within the bus selects an id. Each [position, value]
 * pair in the "segment" field sets the Value under that id and passes it back to
 * EventTimeoutBuffer at low priority. Other fields are ignored.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.sumbus;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SumBusAssignDSPResponseParser extends ProdigyResponseParser {

    public static final String SEGMENT = "segment";

    private final long[] values;
    private final int parserIdx;

    public SumBusAssignDSPResponseParser(ProdigyDevData devData, long virtualDeviceId,
                                         int parserIdx, List<Long> valuesIds) {
        super(devData, virtualDeviceId, false);
        this.parserIdx = parserIdx;
        // Unboxing each Long throws NullPointerException if any id in the chunk is null.
        this.values = valuesIds.stream().mapToLong(value -> value).toArray();
        init();
    }

    @Override
    protected void initObjects() {
//        ignore
    }

    @Override
    protected void parse(JsonNode payload) {
        if (payload.isObject()) {
            Iterator<String> fieldNames = payload.fieldNames();
            while (fieldNames.hasNext()) {
                String field = fieldNames.next();
                JsonNode jsonNode = payload.get(field);
                switch (field) {
                    case SEGMENT:
                        // Example: segment [[3, 1], [0, 2]] sets the value under values[3] to 1
                        // and the value under values[0] to 2. A position at or past the chunk
                        // length throws ArrayIndexOutOfBoundsException.
                        for (int i = 0; i < jsonNode.size(); i++) {
                            JsonNode element = jsonNode.get(i);
                            int idx = element.get(0).asInt();
                            int newValue = element.get(1).asInt();
                            long identifier = values[idx];
                            Value value = EventTimeoutBuffer.getValue(identifier);
                            value.setValue(newValue);
                            EventTimeoutBuffer.setValueLowPriority(value);
                        }
                        break;
                    default:
//                        ignore
                        break;
                }
            }
        } else {
            throw new IllegalArgumentException("Payload should be an object");
        }
    }
}
