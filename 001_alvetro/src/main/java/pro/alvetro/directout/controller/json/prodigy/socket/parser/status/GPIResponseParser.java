/*
 * Copies GPI input states from an array payload into two boolean status properties of the virtual
 * device. initObjects resolves the ids for gpiInput1 and gpiInput2 into gpis. parse reads each
 * element as [index, state] and writes the state to the property at gpis[index].
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class GPIResponseParser extends ProdigyResponseParser {

    private long gpis[];

    public GPIResponseParser(ProdigyDevData devData, long virtualDeviceId) {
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
        if(payload.isArray()) {
            for(int i = 0; i < payload.size(); i++) {
                JsonNode jsonNode = payload.get(i);
                // Index 0 maps to gpiInput1 and index 1 to gpiInput2, so an element [1, true] sets
                // gpiInput2 to true.
                int idx = jsonNode.get(0).asInt();
                boolean val = jsonNode.get(1).asBoolean();
                Property property = EventTimeoutBuffer.getProperty(gpis[idx]);
                property.setValue(val);
                // Each element is written on its own, so a two-element array produces two property
                // updates.
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        } else {
            throw new IllegalArgumentException("Payload should be an array");
        }

    }
}
