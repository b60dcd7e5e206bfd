/*
 * Mirrors per-port follow settings from [port, value] messages into the controller's followPort
 * array and the followPortN properties. A property is republished only when its value changes. Ids
 * for ports 1 to 17 are resolved once at construction, so message port p uses followPort(p+1).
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

public class FollowPortModule implements Module {

    private final long virtualDeviceId;

    private final List<Long> properties = new ArrayList<>();

    public FollowPortModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(this.virtualDeviceId);

        for (int i = 1; i <= 17; i++) {
            Long propertyId = virtualDevice.getPropertyMap().get("followPort" + i);
            properties.add(propertyId);
        }
    }

    @Override
    public void parse(JsonNode payload) {

        int port = payload.get(0).asInt();
        int val = payload.get(1).asInt();

        // Ports 17 and above are dropped without touching any state.
        if (port >= 17) {
            return;
        }

        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);
        // Updated unconditionally, even when the property already holds this value.
        controller.getM1k2Data().followPort[port] = val;

        Long propertyId = properties.get(port);
        Property property = EventTimeoutBuffer.getProperty(propertyId);

        // Boxed Integer compared by value, so a repeated value causes no publish.
        if (!Objects.equals(val, property.getValue())) {
            property.setValue(val);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }

    }

}
