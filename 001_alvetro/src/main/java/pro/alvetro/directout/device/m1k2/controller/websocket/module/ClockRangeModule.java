/*
 * Mirrors a per-port clock range from a [port, value] message into the controller's clockRange
 * array and the matching clockRangePortN property. The property is republished only when its value
 * changes. Property ids for ports 1 to 18 are looked up once at construction and indexed from
 * zero, so message port 0 maps to clockRangePort1.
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

public class ClockRangeModule implements Module {

    private final long virtualDeviceId;

    private final List<Long> properties = new ArrayList<>();

    public ClockRangeModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(this.virtualDeviceId);

        // List position i-1 holds the id for clockRangePort i.
        for (int i = 1; i <= 18; i++) {
            Long propertyId = virtualDevice.getPropertyMap().get("clockRangePort" + i);
            properties.add(propertyId);
        }
    }

    @Override
    public void parse(JsonNode payload) {

        int port = payload.get(0).asInt();
        int val = payload.get(1).asInt();

        // Ports 18 and above are dropped before the controller or property is touched; negative
        // ports are not checked here.
        if (port >= 18) {
            return;
        }

        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);
        // Written before the property comparison, so the controller array holds the latest value
        // even when no publish follows.
        controller.getM1k2Data().clockRange[port] = val;

        Long propertyId = properties.get(port);
        Property property = EventTimeoutBuffer.getProperty(propertyId);

        // Objects.equals boxes val to Integer and compares by value: a stored 2 and an incoming 2
        // skip the publish.
        if (!Objects.equals(val, property.getValue())) {
            property.setValue(val);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
