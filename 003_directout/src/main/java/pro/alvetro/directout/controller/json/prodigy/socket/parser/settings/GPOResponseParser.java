/*
 * Applies device-reported GPO output states to the two matching virtual-device properties.
 * initObjects caches the property ids for gpiOutput1 and gpiOutput2. parse takes an array of
 * [index, boolean] pairs, sets the property at that index and queues it through EventTimeoutBuffer
 * at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class GPOResponseParser extends ASMResponseParser<ASMDevData> {
    private long[] gpos;

    public GPOResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        gpos = new long[2];
        // Casting the map's Long to long unboxes it, so both keys must be present or a
        // NullPointerException is thrown here.
        gpos[0] = (long) virtualDevice.getPropertyMap().get("gpiOutput1");
        gpos[1] = (long) virtualDevice.getPropertyMap().get("gpiOutput2");
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            // Only 0 and 1 are valid indexes; any other value throws
            // ArrayIndexOutOfBoundsException when gpos is read.
            int idx = jsonNode.get(0).asInt();
            boolean val = jsonNode.get(1).asBoolean();

            Property property = EventTimeoutBuffer.getProperty(gpos[idx]);
            property.setValue(val);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
