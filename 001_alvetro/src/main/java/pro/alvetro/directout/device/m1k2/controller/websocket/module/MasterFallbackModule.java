/*
 * Mirrors a master fallback value reported by the device into two places: the controller's
 * masterFallback array and a stored property. The property is queued at low priority only when its
 * value changes. The constructor resolves the property id once, so parse needs only the index and
 * the value.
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

public class MasterFallbackModule implements Module {

    /**
     * Property ids indexed like masterFallback; only slot 0, taken from the "primaryFallBack" key,
     * is filled.
     */
    private final List<Long> properties = new ArrayList<>();

    private final long virtualDeviceId;


    public MasterFallbackModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(this.virtualDeviceId);

        Long primaryFallBackPropertyId = virtualDevice.getPropertyMap().get("primaryFallBack");
        properties.add(primaryFallBackPropertyId);

    }

    @Override
    public void parse(JsonNode payload) {
        int index = payload.get(0).asInt();
        int val = payload.get(1).asInt();

        // Only index 0 has a property, so an index of 1 or more is ignored; a payload of [0, 2]
        // passes and writes 2.
        if (index >= 1) return;

        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);
        controller.getM1k2Data().masterFallback[index] = val;

        Long propertyId = this.properties.get(index);
        Property property = EventTimeoutBuffer.getProperty(propertyId);
        // Objects.equals compares the boxed int with the stored value, so an unchanged value
        // raises no event.
        if (!Objects.equals(val, property.getValue())) {
            property.setValue(val);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }

    }

}
