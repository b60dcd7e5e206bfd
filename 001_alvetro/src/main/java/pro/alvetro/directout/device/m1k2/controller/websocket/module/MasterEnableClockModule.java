/*
 * Handles the master clock enable flag sent as a bare integer. The raw value goes into the
 * controller's master_enable_clock field. The masterEnableClock property holds it as a boolean
 * that is true only for 1, and is republished at low priority only when that boolean changes.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Objects;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.m1k2.controller.M1k2Controller;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MasterEnableClockModule implements Module {

    private final long virtualDeviceId;

    private final Long propertyId;

    public MasterEnableClockModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(this.virtualDeviceId);

        propertyId = virtualDevice.getPropertyMap().get("masterEnableClock");
    }

    @Override
    public void parse(JsonNode payload) {

        int val = payload.asInt();

        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);
        // The raw value is stored, so the controller field can hold values other than 0 and 1.
        controller.getM1k2Data().master_enable_clock = val;

        Property property = EventTimeoutBuffer.getProperty(propertyId);

        // Any value other than 1 maps to false.
        boolean booleanValue = val == 1;

        // For example, with false stored, an incoming 0 causes no publish and an incoming 1
        // publishes true.
        if (!Objects.equals(booleanValue, property.getValue())) {
            property.setValue(booleanValue);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }

}
