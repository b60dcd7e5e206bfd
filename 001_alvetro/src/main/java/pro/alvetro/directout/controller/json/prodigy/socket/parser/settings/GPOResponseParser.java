/*
 * Sets the two GPI output states from an array of [output index, boolean] pairs. It uses the two
 * property ids resolved once in initObjects.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class GPOResponseParser extends ProdigyResponseParser {
    private long[] gpos;

    public GPOResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        // Index 0 is gpiOutput1 and index 1 is gpiOutput2. The Long from the map is unboxed into
        // the primitive array.
        gpos= new long[2];
        gpos[0]=(Long) virtualDevice.getPropertyMap().get("gpiOutput1");
        gpos[1]=(Long) virtualDevice.getPropertyMap().get("gpiOutput2");
    }

    @Override
    protected void parse(JsonNode payload) {
        int idx;
        boolean val;
        Property property;

        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // For example, [1, false] sets gpiOutput2 to false.
            idx = jsonNode.get(0).asInt();
            val = jsonNode.get(1).asBoolean();
            property = EventTimeoutBuffer.getProperty(gpos[idx]);
            property.setValue(val);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
