/*
 * Applies action trigger updates to four device properties, taking them from an array of [index,
 * value] pairs. initObjects resolves the property ids from the virtual device's property map in a
 * fixed order. Parse maps each pair's index to one of those ids, sets the integer value, and
 * queues the property at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.trigger;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ActionsResponseParser extends ASMResponseParser<ASMDevData> {

    private long[] triggers;

    public ActionsResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Array position fixes the protocol index: 0 and 1 are the two forceMadi triggers, and 2
        // and 3 are the two snapshot recalls.
        triggers = new long[4];

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        // The Long is unboxed into a long slot. A missing property key gives null, and unboxing it
        // throws.
        triggers[0] = (Long) virtualDevice.getPropertyMap().get("forceMadi1Trigger");
        triggers[1] = (Long) virtualDevice.getPropertyMap().get("forceMadi2Trigger");
        triggers[2] = (Long) virtualDevice.getPropertyMap().get("recallSnapshot1");
        triggers[3] = (Long) virtualDevice.getPropertyMap().get("recallSnapshot2");
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            int newVal = jsonNode.get(1).asInt();

            // An index of 4 or more returns from parse, so later pairs in the same payload are
            // dropped rather than skipped.
            if (idx >= triggers.length) {
                return;
            }

            Property property = EventTimeoutBuffer.getProperty(triggers[idx]);
            // newVal comes from asInt, so a non-numeric node stores 0.
            property.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
