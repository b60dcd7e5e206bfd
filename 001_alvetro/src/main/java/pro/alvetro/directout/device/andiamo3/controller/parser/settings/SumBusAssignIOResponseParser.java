/*
 * Applies summing-bus assignment updates. Each incoming pair names a slot in the assignment list
 * given at construction, plus a new integer. The value registered under that slot's identifier is
 * fetched from EventTimeoutBuffer, overwritten and stored back at low priority. The list is copied
 * into a primitive array before init() runs, and initObjects sets nothing up.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SumBusAssignIOResponseParser extends Andiamo3ResponseParser {

    /**
     * Value identifiers indexed by the slot numbers the payload sends; position i holds the id for
     * slot i.
     */
    private final long[] assignments;

    public SumBusAssignIOResponseParser(long virtualDeviceId, List<Long> assignments) {
        super(virtualDeviceId, false);
        this.assignments = assignments.stream().mapToLong(val -> val).toArray();
        init();
    }

    protected void initObjects() {

    }

    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case SEGMENT:
                    // The segment node is a list of [slot, value] pairs; e.g. [[2, 5]] writes 5
                    // into the value whose id is assignments[2].
                    for (int i = 0; i < jsonNode.size(); i++) {
                        JsonNode element = jsonNode.get(i);
                        int idx = element.get(0).asInt();
                        int newValue = element.get(1).asInt();
                        long identifier = assignments[idx];
                        Value value = EventTimeoutBuffer.getValue(identifier);
                        value.setValue(newValue);
                        EventTimeoutBuffer.setValueLowPriority(value);
                    }
                    break;
            }
        }
    }

    public static final String SEGMENT = "segment";
}
