/*
 * Applies per-port poly source values. Each payload names a zero-based port and a value, which is
 * written to the controller's polySource array. If the value differs, it also goes to the matching
 * "polySourcePortN" property, which is queued at low priority. Property ids are resolved once in
 * the constructor.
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

public class PolySourceModule implements Module {

    /**
     * Index i holds the id for "polySourcePort(i+1)", so port 0 maps to polySourcePort1.
     */
    private final List<Long> properties = new ArrayList<>();

    private final long virtualDeviceId;

    public PolySourceModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(this.virtualDeviceId);
        for (int i = 1; i <= 18; i++) {
            Long propertyId = virtualDevice.getPropertyMap().get("polySourcePort" + i);
            this.properties.add(propertyId);
        }
    }

    @Override
    public void parse(JsonNode payload) {
        int port = payload.get(0).asInt();
        int val = payload.get(1).asInt();

        // Ports run 0 to 17 to match the 18 ids; port 18 or more is dropped before any state
        // changes.
        if (port >= 18) return;

        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);
        controller.getM1k2Data().polySource[port] = val;

        Long propertyId = this.properties.get(port);
        Property property = EventTimeoutBuffer.getProperty(propertyId);
        // Unchanged values are not republished.
        if (!Objects.equals(val, property.getValue())) {
            property.setValue(val);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
