/*
 * Applies one sync source's auto-clock settings object to its properties. The priority field
 * writes this source's slot in the shared priority list, while auto_resume and penalty set boolean
 * properties. Field names outside these three are ignored. The constructor stores the index and
 * the three property ids before it calls init().
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AutoClockResponseParser extends ProdigyResponseParser {
    /**
     * Zero-based position of this sync source, used as the element to change in the shared
     * priority list.
     */
    private final int index;
    private final Long priorityId;
    private final Long autoEnableId;
    private final Long penaltyId;

    public static final String PRIORITY = "priority";
    public static final String AUTO_RESUME = "auto_resume";
    public static final String PENALTY = "penalty";

    public AutoClockResponseParser(ProdigyDevData devData, long virtualDeviceId, int index, Long propertyAutoEnable,
                                   Long propertyPenalty, Long propertyPriority) {
        super(devData, virtualDeviceId, false);
        this.index = index;
        this.priorityId=propertyPriority;
        autoEnableId = propertyAutoEnable;
        penaltyId = propertyPenalty;
        init();
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(JsonNode payload) {
        Property property;
        JsonNode jsonNode;

        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            jsonNode = payload.get(field);
            // Here continue and break both move on to the next field. The continue branches also
            // skip the update when this source has no matching property id, as for indices 0 and
            // 1.
            switch (field) {
                case PRIORITY:
                    int priority = jsonNode.asInt();
                    property = EventTimeoutBuffer.getProperty(priorityId);
                    // This is a read-modify-write of a list shared by every sync source, and only
                    // the element at index changes. With index 3 and {"priority": 2}, element 3
                    // becomes 2 and the others keep their current values.
                    List<Integer> value = (List<Integer>) property.getValue();
                    value.set(index, priority);
                    // The same list is stored back, and the property is handed to
                    // setPropertyLowPriority just as for the other fields.
                    property.setValue(value);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case AUTO_RESUME:
                    boolean ena = jsonNode.asBoolean();
                    if (autoEnableId == null) continue;
                    property = EventTimeoutBuffer.getProperty(autoEnableId);
                    property.setValue(ena);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case PENALTY:
                    // penalty is read as a boolean, like auto_resume, and reuses the ena variable.
                    ena = jsonNode.asBoolean();
                    if (penaltyId == null) continue;
                    property = EventTimeoutBuffer.getProperty(penaltyId);
                    property.setValue(ena);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
            }
        }
    }
}
