/*
 * Copies the firmware string from the device into the firmware status property and publishes it on
 * the low-priority path when it has changed.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class FirmwareParser extends Parser {

    public FirmwareParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse(String val) {

        Long virtualDeviceId = super.getController().getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getStatusPropertyMap(), Property.class);
        Property property = properties.get("firmware");

        // Objects.equals treats two nulls as equal and compares strings by content, so unchanged
        // firmware text produces no event.
        if (Objects.equals(val, property.getValue()))
            return;

        property.setValue(val);
        EventTimeoutBuffer.setPropertyLowPriority(property);

    }

}
