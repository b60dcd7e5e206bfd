/*
 * Records the channel count detected on an input port from a [port, mode] message. The raw mode
 * goes into the controller's detectedChannelCount array. The code resolved through
 * ChannelCount.getFromCode goes into the DetectedPortNChannelCount status property, which is
 * republished at low priority when it differs. Property ids for ports 1 to 16 are resolved at
 * construction, with message port 0 mapping to DetectedPort1ChannelCount.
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

public class DetectedPortModeModule implements Module {

    private final long virtualDeviceId;

    private final List<Long> properties = new ArrayList<>();

    public DetectedPortModeModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(this.virtualDeviceId);

        for (int i = 1; i <= 16; i++) {
            // List position i-1 holds the status property id for port i.
            Long propertyId = virtualDevice.getStatusPropertyMap().get("DetectedPort" + i + "ChannelCount");
            properties.add(propertyId);
        }
    }

    @Override
    public void parse(JsonNode payload) {

        int port = payload.get(0).asInt();
        int mode = payload.get(1).asInt();

        // Ports 16 and above are ignored with no state change.
        if (port >= 16) {
            return;
        }

        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);
        // The raw mode is stored before conversion, so this array keeps exactly what the device
        // sent.
        controller.getM1k2Data().detectedChannelCount[port] = mode;

        ChannelCount fromCode = ChannelCount.getFromCode(mode);

        Long propertyId = properties.get(port);
        Property property = EventTimeoutBuffer.getProperty(propertyId);

        // The property receives the code of the resolved ChannelCount, not the incoming mode
        // itself.
        Integer newValue = fromCode.getCode();

        if (newValue != property.getValue()) {
            property.setValue(newValue);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
