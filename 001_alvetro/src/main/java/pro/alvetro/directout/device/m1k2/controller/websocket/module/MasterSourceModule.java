/*
 * Takes the device's current clock, a single number in the payload, and writes it to the
 * controller's currentClock field. When it differs from the stored "currentClock" status property,
 * it updates that property and queues it at low priority.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Objects;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.m1k2.controller.M1k2Controller;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MasterSourceModule implements Module {

    private final long virtualDeviceId;

    private final Long propertyId;

    public MasterSourceModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(this.virtualDeviceId);

        // Looked up once in the status property map, not the general property map.
        this.propertyId = virtualDevice.getStatusPropertyMap().get("currentClock");
    }

    @Override
    public void parse(JsonNode payload) {

        // The whole payload is read as one number, unlike the indexed modules that read a
        // two-element array.
        int val = payload.asInt();

        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);
        controller.getM1k2Data().currentClock = val;

        Property property = EventTimeoutBuffer.getProperty(propertyId);
        if (!Objects.equals(val, property.getValue())) {
            property.setValue(val);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }

    }

}
