/*
 * Builds a firmware version string from the first three payload elements joined by dots, for
 * example [2, 1, 7] gives "2.1.7". The string is stored in the device's fw status property, which
 * is republished only when the string changes.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Objects;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class FWModule implements Module {

    private final long firmwareId;

    public FWModule(long virtualDeviceId) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        // Only the property id is kept; if the lookup yields null, unboxing into the long field
        // throws during construction.
        firmwareId = virtualDevice.getStatusPropertyMap().get("fw");
    }

    @Override
    public void parse(JsonNode payload) {
        // asText turns numeric nodes into their decimal text, so the parts need not be strings.
        String firmware = payload.get(0).asText()
                + "." + payload.get(1).asText()
                + "." + payload.get(2).asText();

        Property property = EventTimeoutBuffer.getProperty(firmwareId);

        if (!Objects.equals(firmware, property.getValue())) {
            property.setValue(firmware);

            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }

}
