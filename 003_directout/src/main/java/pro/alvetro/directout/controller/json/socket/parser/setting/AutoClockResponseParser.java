/*
 * Updates the settings of one auto-clock source from its payload object: its slot in a shared
 * priority list, plus optional auto-resume and penalty flags. The caller passes in the property
 * ids and the source's index, so no lookup happens at initialisation. Each recognised field is
 * written back at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AutoClockResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String PRIORITY = "priority";
    public static final String AUTO_RESUME = "auto_resume";
    public static final String PENALTY = "penalty";

    /**
     * Position of this source inside the shared priority list.
     */
    private final int index;

    /**
     * The ids come from the caller; autoEnableId and penaltyId may be null when the source lacks
     * those properties.
     */
    private final Long priorityId;
    private final Long autoEnableId;
    private final Long penaltyId;

    /**
     * The parameters arrive as autoEnable, penalty, priority, which differs from the field order,
     * so callers must keep that order.
     */
    public AutoClockResponseParser(ASMDevData devData, long virtualDeviceId, int index,
                                   Long propertyAutoEnable, Long propertyPenalty, Long propertyPriority) {
        super(devData, virtualDeviceId, false);
        this.index = index;
        this.priorityId = propertyPriority;
        this.autoEnableId = propertyAutoEnable;
        this.penaltyId = propertyPenalty;
        // init() runs only after index and the ids are assigned, so it sees them set.
        init();
    }

    @Override
    protected void initObjects() {
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject())
            throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case PRIORITY:
                    int priority = jsonNode.asInt();

                    Property property = EventTimeoutBuffer.getProperty(priorityId);
                    // The priority property holds one entry per source, and only the element at
                    // index changes. For example, the list [1,2,3] with index 1 and priority 5
                    // becomes [1,5,3]. An index outside the list throws IndexOutOfBoundsException.
                    List<Integer> value = (List<Integer>) property.getValue();
                    value.set(index, priority);
                    property.setValue(value);

                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case AUTO_RESUME:
                    boolean ena = jsonNode.asBoolean();
                    // The value is read first, but the update is skipped when this source has no
                    // auto-resume property.
                    if (autoEnableId == null)
                        break;
                    property = EventTimeoutBuffer.getProperty(autoEnableId);
                    property.setValue(ena);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case PENALTY:
                    // penalty is read as a boolean and likewise skipped when no penalty property
                    // id was given.
                    ena = jsonNode.asBoolean();
                    if (penaltyId == null)
                        break;
                    property = EventTimeoutBuffer.getProperty(penaltyId);
                    property.setValue(ena);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
            }
        }
    }
}
