/*
 * Keeps the device's mac status property in step with the hardware address string carried as the
 * payload's text. The property is republished at low priority only when the string differs.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Objects;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class HWAddressModule implements Module {

    private final Long propertyId;

    public HWAddressModule(long virtualDeviceId) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        // Resolved once at construction; the virtual device id itself is not kept.
        propertyId = virtualDevice.getStatusPropertyMap().get("mac");
    }

    @Override
    public void parse(JsonNode payload) {
        String hwaddress = payload.asText();

        Property property = EventTimeoutBuffer.getProperty(propertyId);

        // A null stored value counts as different from any non-null address, so the property is
        // set and published.
        if (!Objects.equals(hwaddress, property.getValue())) {
            property.setValue(hwaddress);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }

}
