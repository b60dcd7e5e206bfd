/*
 * Parses an integer code and stores it in the forcechange entry of the virtual device's property
 * map. When the check below finds a different value, it hands the property to EventTimeoutBuffer's
 * low-priority path.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ForceModeParser extends Parser {

    public ForceModeParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse(String val) {

        Integer code = Integer.valueOf(val);

        Long virtualDeviceId = super.getController().getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class);

        // The map must hold forcechange; a missing key yields null, and the getValue call below
        // then throws NullPointerException.
        Property property = properties.get("forcechange");

        if (code == property.getValue())
            return;

        property.setValue(code);

        EventTimeoutBuffer.setPropertyLowPriority(property);
    }

}
