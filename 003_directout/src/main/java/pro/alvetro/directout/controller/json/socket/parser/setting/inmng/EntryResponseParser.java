/*
 * Applies the fields of one entry object to buffered values. Each recognised field is converted,
 * written into the Value fetched from EventTimeoutBuffer by its id, and stored back with
 * setValueLowPriority. Auto resume, penalty and source each have their own value id. Priority goes
 * into a list value shared by the sibling entries, at this entry's index. Unrecognised fields are
 * ignored.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.inmng;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class EntryResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String AUTO_RESUME = "auto_resume";
    public static final String PENALTY = "penalty";
    public static final String SOURCE = "source";
    public static final String PRIORITY = "priority";

    private final long autoResumeId;
    private final long penaltyId;
    private final long sourceId;
    private final long prioritiesId;
    /**
     * Position of this entry in the shared priorities list, 0 to 5 when built by
     * EntryArrayResponseParser.
     */
    private final int index;

    public EntryResponseParser(ASMDevData devData, long virtualDeviceId, long prioritiesId, Map<String, Long> valuesMap, int index) {
        super(devData, virtualDeviceId);
        this.index = index;
        this.prioritiesId = prioritiesId;
        // The three ids unbox to long, so a key missing from valuesMap throws NullPointerException
        // here.
        autoResumeId = valuesMap.get("autoResume");
        penaltyId = valuesMap.get("_penalty");
        sourceId = valuesMap.get("source");
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        for (Iterator<String> it = payload.fieldNames(); it.hasNext(); ) {
            String field = it.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case AUTO_RESUME: {
                    // asBoolean gives false for a node it cannot read as a boolean, and that false
                    // is stored.
                    boolean resume = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(autoResumeId);
                    value.setValue(resume);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                break;
                case PENALTY: {
                    boolean penalty = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(penaltyId);
                    value.setValue(penalty);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                break;
                case SOURCE: {
                    // asInt gives 0 when the node is neither a number nor numeric text.
                    int source = jsonNode.asInt();
                    // The device's number goes through coredToAlvetroIn before it is stored.
                    source = devData.getConstants().coredToAlvetroIn(source);
                    Value value = EventTimeoutBuffer.getValue(sourceId);
                    value.setValue(source);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                break;
                case PRIORITY: {
                    int priority = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(prioritiesId);
                    // Read-modify-write on the list held by the shared value. For example, index 2
                    // with priority 4 sets element 2 to 4 and leaves the other entries' slots as
                    // they are. The list must already have more than index elements, or set
                    // throws.
                    List<Integer> priorities = (List<Integer>) value.getValue();
                    priorities.set(index, priority);
                    value.setValue(priorities);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                break;
            }
        }
    }
}
