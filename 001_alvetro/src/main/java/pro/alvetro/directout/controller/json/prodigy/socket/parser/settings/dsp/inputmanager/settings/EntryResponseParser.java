/*
 * Applies the update object of one input-manager entry. Auto-resume, penalty and source each go
 * into their own Value by id. The priority is not stored alone: it goes into slot index of a list
 * held in the Value under prioritiesId. That id is shared with the sibling entries, so six entries
 * fill one list.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.inputmanager.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class EntryResponseParser extends ProdigyResponseParser {
    public static final String AUTO_RESUME = "auto_resume";
    public static final String PENALTY = "penalty";
    public static final String SOURCE = "source";
    public static final String PRIORITY = "priority";

    private final long autoResumeId;
    private final long penaltyId;
    private final long sourceId;
    private final long prioritiesId;
    /**
     * Position of this entry among its siblings, 0 to 5 when built by EntryArrayResponseParser. It
     * is used as the list slot for the priority.
     */
    private final int index;


    public EntryResponseParser(ProdigyDevData devData, long virtualDeviceId, long prioritiesId, Map<String, Long> valuesMap, int index) {
        super(devData, virtualDeviceId);
        this.index = index;
        this.prioritiesId = prioritiesId;
        // The map keys differ from the JSON names: "autoResume" serves auto_resume, and "_penalty"
        // serves penalty. A missing key throws NullPointerException on unboxing.
        this.autoResumeId = valuesMap.get("autoResume");
        this.penaltyId = valuesMap.get("_penalty");
        this.sourceId = valuesMap.get("source");
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        JsonNode value;
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            value = payload.get(field);
            switch (field) {
                case AUTO_RESUME -> {
                    boolean resume = value.asBoolean();
                    Value propertyValue = EventTimeoutBuffer.getValue(autoResumeId);
                    propertyValue.setValue(resume);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
                case PENALTY -> {
                    // Penalty is read as a boolean, so a numeric 0 gives false and a non-zero
                    // number gives true.
                    boolean penalty = value.asBoolean();
                    Value propertyValue = EventTimeoutBuffer.getValue(penaltyId);
                    propertyValue.setValue(penalty);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
                case SOURCE -> {
                    int source = value.asInt();
                    // The source number from the device is converted by coredToAlvetroIn before it
                    // is stored.
                    int alvetroIn = devData.getConstants().coredToAlvetroIn(source);
                    Value propertyValue = EventTimeoutBuffer.getValue(sourceId);
                    propertyValue.setValue(alvetroIn);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
                case PRIORITY -> {
                    // the priority of this entry is stored at its index in the shared priorities list
                    int priority = value.asInt();
                    // The stored content is cast to List<Integer> and changed in place. For
                    // example, entry 3 receiving priority 1 sets element 3 to 1 and leaves the
                    // other entries' slots as they were. The list must already have more than
                    // index elements, or set throws IndexOutOfBoundsException.
                    Value propertyValue = EventTimeoutBuffer.getValue(prioritiesId);
                    @SuppressWarnings("unchecked")
                    List<Integer> priorities = (List<Integer>) propertyValue.getValue();
                    priorities.set(index, priority);
                    // The changed list is set back and resubmitted, so the update goes through the
                    // buffer like any other value change.
                    propertyValue.setValue(priorities);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
            }
        }
    }
}
