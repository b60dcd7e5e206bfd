/*
 * Stores a per-port frequency reported as [port, value] into the frequencyPortN status property,
 * publishing at low priority only on change. No controller field is written here. Ids for ports 1
 * to 21 are looked up at construction, so port 0 maps to frequencyPort1.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

// frequency
public class FrequencyModule implements Module {

    private final long virtualDeviceId;
    private final List<Long> properties = new ArrayList<>();

    public FrequencyModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(this.virtualDeviceId);

        for (int i = 1; i <= 21; i++) {
            Long propertyId = virtualDevice.getStatusPropertyMap().get("frequencyPort" + i);
            properties.add(propertyId);
        }
    }

    @Override
    public void parse(JsonNode payload) {

        int port = payload.get(0).asInt();
        int val = payload.get(1).asInt();

        // Ports 21 and above are ignored.
        if (port >= 21) {
            return;
        }

        Long propertyId = properties.get(port);
        Property property = EventTimeoutBuffer.getProperty(propertyId);

        // val is boxed to Integer and compared by value with the stored property value.
        if (!Objects.equals(val, property.getValue())) {
            property.setValue(val);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
