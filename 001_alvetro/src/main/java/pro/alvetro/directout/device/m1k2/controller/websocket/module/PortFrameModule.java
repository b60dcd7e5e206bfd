/*
 * Records each port's frame type. A [port, mode] payload sets the controller's frameType slot and
 * updates the "frameTypePortN" property with the code of the FrameType found for mode. The
 * property is queued at low priority only when it changed. Ids for ports 1 to 16 are fetched once
 * at construction and indexed from zero.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.m1k2.controller.M1k2Controller;
import pro.alvetro.directout.device.m1k2.controller.enums.FrameType;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class PortFrameModule implements Module {

    private final List<Long> properties = new ArrayList<>();

    private final long virtualDeviceId;

    public PortFrameModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(this.virtualDeviceId);
        for (int i = 1; i <= 16; i++) {
            Long propertyId = virtualDevice.getPropertyMap().get("frameTypePort" + i);
            this.properties.add(propertyId);
        }
    }

    @Override
    public void parse(JsonNode payload) {
        int port = payload.get(0).asInt();

        int mode = payload.get(1).asInt();

        // Checked after both payload reads but before any write, so ports 16 and above leave the
        // controller and the property untouched.
        if (port >= 16) return;

        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);

        // The controller keeps the raw mode, while the property gets the FrameType code looked up
        // below.
        controller.getM1k2Data().frameType[port] = mode;

        FrameType fromCode = FrameType.getFromCode(mode);

        Long propertyId = this.properties.get(port);
        Property property = EventTimeoutBuffer.getProperty(propertyId);
        Integer newValue = fromCode.getCode();
        // Compares the looked-up code with the stored value and only then sets and queues the
        // property.
        if (newValue != property.getValue()) {
            property.setValue(newValue);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
