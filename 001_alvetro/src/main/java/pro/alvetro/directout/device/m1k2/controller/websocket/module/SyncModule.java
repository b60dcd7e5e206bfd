/*
 * Handles per-port sync lock reports. A [port, mode] payload stores mode in the controller's sync
 * array and sets the "PortNSyncLock" status property to the code of the LockSync found for mode.
 * The property is queued at low priority when it changed. Ids for ports 1 to 16 come from the
 * status property map and are indexed from zero.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.m1k2.controller.M1k2Controller;
import pro.alvetro.directout.device.m1k2.controller.enums.LockSync;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SyncModule implements Module {

    private final List<Long> properties = new ArrayList<>();

    private final long virtualDeviceId;

    public SyncModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(this.virtualDeviceId);
        for (int i = 1; i <= 16; i++) {
            Long propertyId = virtualDevice.getStatusPropertyMap().get("Port" + i + "SyncLock");
            this.properties.add(propertyId);
        }
    }

    @Override
    public void parse(JsonNode payload) {
        int port = payload.get(0).asInt();

        // Unlike the frame and channel modules, the port check comes before the mode is read, so
        // an out-of-range port returns after reading only one element.
        if (port >= 16) return;

        int mode = payload.get(1).asInt();

        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);

        controller.getM1k2Data().sync[port] = mode;

        LockSync fromCode = LockSync.getFromCode(mode);

        Long propertyId = this.properties.get(port);
        Property property = EventTimeoutBuffer.getProperty(propertyId);
        // The property keeps the LockSync code, while the controller array keeps the raw mode.
        Integer newValue = fromCode.getCode();
        if (newValue != property.getValue()) {
            property.setValue(newValue);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
