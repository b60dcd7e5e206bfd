/*
 * Reads an integer code from the device and stores it in the fastSRC entry of the virtual device's
 * property map. It publishes the entry on EventTimeoutBuffer's low-priority path only when the
 * code differs from the stored value.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class FastSRCParser extends Parser {

    public FastSRCParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse(String val) {

        // Non-numeric text throws NumberFormatException here, before the property is looked up.
        Integer code = Integer.valueOf(val);

        Long virtualDeviceId = super.getController().getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class);

        Property property = properties.get("fastSRC");

        if (code == property.getValue())
            return;

        property.setValue(code);

        EventTimeoutBuffer.setPropertyLowPriority(property);
    }

}
