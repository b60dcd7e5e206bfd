/*
 * Tracks each port's channel count. A [port, mode] payload stores mode in the controller's
 * channelCount array and sets the "PortNChannelCount" property to the code of the ChannelCount
 * found for mode. The property is queued at low priority when that code differs. The sixteen
 * property ids are read once at construction, with index 0 holding Port1.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.m1k2.controller.M1k2Controller;
import pro.alvetro.directout.device.m1k2.controller.enums.ChannelCount;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class PortModeModule implements Module {

    private final List<Long> properties = new ArrayList<>();

    private final long virtualDeviceId;

    public PortModeModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(this.virtualDeviceId);
        for (int i = 1; i <= 16; i++) {
            // The key is built with the number in the middle, so i = 3 gives "Port3ChannelCount",
            // stored at index 2.
            Long propertyId = virtualDevice.getPropertyMap().get("Port" + i + "ChannelCount");
            this.properties.add(propertyId);
        }
    }

    @Override
    public void parse(JsonNode payload) {
        int port = payload.get(0).asInt();

        int mode = payload.get(1).asInt();

        // Only ports 0 to 15 have an id; higher ports are ignored without touching any state.
        if (port >= 16) return;

        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);

        controller.getM1k2Data().channelCount[port] = mode;

        ChannelCount fromCode = ChannelCount.getFromCode(mode);

        Long propertyId = this.properties.get(port);
        Property property = EventTimeoutBuffer.getProperty(propertyId);
        // The property holds the enum's code rather than the raw mode kept in the controller
        // array.
        Integer newValue = fromCode.getCode();
        if (newValue != property.getValue()) {
            property.setValue(newValue);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
