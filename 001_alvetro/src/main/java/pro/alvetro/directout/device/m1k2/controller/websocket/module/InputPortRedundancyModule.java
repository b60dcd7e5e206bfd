/*
 * Mirrors the input redundancy setting for each port from [port, value] messages into the
 * controller's inputRedundancy array and the inputRedundancyPortN properties. Property ids for
 * ports 1 to 16 are resolved once at construction, so message port 0 maps to inputRedundancyPort1.
 * A property is republished at low priority only when its value changes.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.m1k2.controller.M1k2Controller;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class InputPortRedundancyModule implements Module {


    private final long virtualDeviceId;

    private final List<Long> properties = new ArrayList<>();

    public InputPortRedundancyModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(this.virtualDeviceId);

        for (int i = 1; i <= 16; i++) {
            Long propertyId = virtualDevice.getPropertyMap().get("inputRedundancyPort" + i);
            properties.add(propertyId);
        }

    }

    @Override
    public void parse(JsonNode payload) {
        int port = payload.get(0).asInt();
        int val = payload.get(1).asInt();

        // Ports 16 and above are ignored, leaving both the controller array and the property
        // unchanged.
        if (port >= 16) {
            return;
        }

        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);
        // Written before the comparison, so the controller holds the latest value even when
        // nothing is republished.
        controller.getM1k2Data().inputRedundancy[port] = val;

        Long propertyId = properties.get(port);
        Property property = EventTimeoutBuffer.getProperty(propertyId);

        // Boxed Integer compared by value, so a repeated value causes no publish.
        if (!Objects.equals(val, property.getValue())) {
            property.setValue(val);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
