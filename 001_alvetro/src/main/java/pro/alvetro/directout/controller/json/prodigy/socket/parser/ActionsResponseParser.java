/*
 * Applies device-reported action states to four trigger properties of a virtual device.
 * initObjects resolves the property ids once into the triggers array by key. parse then reads
 * [index, value] pairs, looks up the property for each index, sets the value and queues it through
 * EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ActionsResponseParser extends ProdigyResponseParser {
    // Property ids, indexed by the action index reported by the device
    private long[] triggers;

    public ActionsResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Slots 0 to 3 hold the ids of forceMadi1Trigger, forceMadi2Trigger, recallSnapshot1 and
        // recallSnapshot2. A missing map key makes the Long unboxing throw NullPointerException.
        triggers = new long[4];

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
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

            // This is break, not continue: the first out-of-range index ends the loop. For
            // [[1,1],[5,0],[0,1]] only index 1 is applied and [0,1] is skipped. A negative index
            // throws instead.
            if (idx >= triggers.length) {
                break;
            }
            Property property = EventTimeoutBuffer.getProperty(triggers[idx]);
            property.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
