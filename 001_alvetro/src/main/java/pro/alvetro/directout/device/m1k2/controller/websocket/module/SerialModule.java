/*
 * Keeps the "serial" status property in step with the serial text the device reports. It sets the
 * property and queues it at low priority only when the text differs. No controller state is
 * touched.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Objects;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SerialModule implements Module {

    private final Long serialId;

    public SerialModule(long virtualDeviceId) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        this.serialId = virtualDevice.getStatusPropertyMap().get("serial");
    }

    @Override
    public void parse(JsonNode payload) {
        // asText turns the node into a string, so a numeric serial is stored as its text.
        String serial = payload.asText();

        Property property = EventTimeoutBuffer.getProperty(this.serialId);

        if (!Objects.equals(serial, property.getValue())) {
            property.setValue(serial);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
