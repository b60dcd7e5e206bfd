/*
 * Mirrors a termination setting reported as a single number. The raw number goes into the
 * controller's term_75 field, and the "wckIn75" property is set to a boolean and queued at low
 * priority when it changes.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Objects;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.m1k2.controller.M1k2Controller;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Term75Module implements Module {

    private final long virtualDeviceId;

    private final Long propertyId;

    public Term75Module(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(this.virtualDeviceId);

        this.propertyId = virtualDevice.getPropertyMap().get("wckIn75");
    }

    @Override
    public void parse(JsonNode payload) {

        int val = payload.asInt();

        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);
        controller.getM1k2Data().term_75 = val;

        Property property = EventTimeoutBuffer.getProperty(propertyId);
        // Only 1 means true; 0, 2 or any other value becomes false, while the controller still
        // keeps the raw number.
        boolean booleanValue = val == 1;
        // The property holds a Boolean, so the comparison is against the converted value, not val.
        if (!Objects.equals(booleanValue, property.getValue())) {
            property.setValue(booleanValue);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }

    }

}
