/*
 * Applies one clock source's settings object to device properties. Each instance is fixed to a
 * source index and the up-to-three property ids that the array parser passes in, and it calls init
 * from its constructor. Priority is written into one position of a list shared by all sources, and
 * that position is chosen by mapping the index to a sync source. auto_resume and penalty set
 * booleans and are skipped when the source was given no id for them.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AceAutoClockResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String PRIORITY = "priority";
    public static final String AUTO_RESUME = "auto_resume";
    public static final String PENALTY = "penalty";

    /**
     * Payload index of this source; it is fixed at construction and used to find the sync source
     * for priority writes.
     */
    private final int index;
    private final Long priorityId;
    private final Long autoEnableId;
    private final Long penaltyId;

    public AceAutoClockResponseParser(ASMDevData devData, long virtualDeviceId, int index,
                                      Long propertyAutoEnable,
                                      Long propertyPenalty,
                                      Long propertyPriority) {
        // The superclass receives false here, and this constructor calls init itself at the end.
        super(devData, virtualDeviceId, false);
        this.index = index;
        this.priorityId = propertyPriority;
        this.autoEnableId = propertyAutoEnable;
        this.penaltyId = propertyPenalty;

        // init runs only after all four fields are assigned.
        init();
    }

    /**
     * Nothing to look up: every id arrives through the constructor.
     */
    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case PRIORITY:
                    int priority = jsonNode.asInt();
                    Property property = EventTimeoutBuffer.getProperty(priorityId);
                    // The shared list is changed in place and then set back on the same property,
                    // so a code beyond the list's size would make set throw.
                    List<Integer> value = (List<Integer>) property.getValue();
                    // The payload index is translated to a sync source, and that source's code,
                    // not the index itself, selects the list position.
                    AceData.SyncSource syncSource = AceData.SyncSource.getFromPayload(index);
                    if (syncSource == null) {
                        // An index with no sync source returns from parse entirely, so any fields
                        // after "priority" in the same object are not processed.
                        return;
                    }
                    value.set(syncSource.getCode(), priority);
                    property.setValue(value);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case AUTO_RESUME:
                    boolean ena = jsonNode.asBoolean();
                    // Sources built with a null id ignore this field, e.g. index 0 has no
                    // auto-resume property.
                    if (this.autoEnableId == null) {
                        break;
                    }
                    property = EventTimeoutBuffer.getProperty(this.autoEnableId);
                    property.setValue(ena);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case PENALTY:
                    // Penalty is read as a boolean, just like auto_resume, and is skipped when
                    // penaltyId is null.
                    ena = jsonNode.asBoolean();
                    if (this.penaltyId == null) {
                        break;
                    }
                    property = EventTimeoutBuffer.getProperty(this.penaltyId);
                    property.setValue(ena);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
            }

        }

    }
}
