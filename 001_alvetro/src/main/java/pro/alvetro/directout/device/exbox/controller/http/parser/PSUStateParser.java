/*
 * Splits one byte of power state into the PSU1State, PSU2State and PoEState status properties.
 * Each value comes from Bits.getBits with adjacent bounds 0–2, 2–4 and 4–6. A property is set and
 * published on the low-priority path only when the decoded value differs from the stored Integer.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class PSUStateParser extends Parser {

    public PSUStateParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse(String val) {

        // Byte.valueOf rejects text outside -128 to 127 with NumberFormatException.
        byte b = Byte.valueOf(val);

        Long virtualDeviceId = super.getController().getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getStatusPropertyMap(), Property.class);

        int newVal = Bits.getBits(b, 0, 2);

        Property psu1State = properties.get("PSU1State");

        // The stored value is unboxed here, so a null value throws NullPointerException.
        if (newVal != (Integer) psu1State.getValue()) {
            psu1State.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(psu1State);
        }

        newVal = Bits.getBits(b, 2, 4);

        Property psu2State = properties.get("PSU2State");

        if (newVal != (Integer) psu2State.getValue()) {
            psu2State.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(psu2State);
        }

        newVal = Bits.getBits(b, 4, 6);

        Property poeState = properties.get("PoEState");

        if (newVal != (Integer) poeState.getValue()) {
            poeState.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(poeState);
        }
    }

}
