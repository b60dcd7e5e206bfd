/*
 * Sets the two GPI input properties from an array of [index, state] pairs, for example
 * [[0,true],[1,false]].
 */
package pro.alvetro.directout.controller.json.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class GPIResponseParser extends ASMResponseParser<ASMDevData> {
    /**
     * Slot 0 holds the id for "gpiInput1" and slot 1 the id for "gpiInput2"; both map values are
     * unboxed into long, so both keys must exist.
     */
    private long[] gpis;

    public GPIResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        gpis = new long[2];
        gpis[0] = virtualDevice.getStatusPropertyMap().get("gpiInput1");
        gpis[1] = virtualDevice.getStatusPropertyMap().get("gpiInput2");
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // The first element picks the slot: [1,true] sets the gpiInput2 property to true,
            // while an index outside 0..1 throws ArrayIndexOutOfBoundsException.
            int idx = jsonNode.get(0).asInt();
            boolean val = jsonNode.get(1).asBoolean();
            Property property = EventTimeoutBuffer.getProperty(gpis[idx]);
            property.setValue(val);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
