/*
 * Sets the polarity of two GPI and two GPO ports from an array of [port index, boolean] pairs. It
 * uses four property ids resolved once from the virtual device's property map.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class GPIOPolarityResponseParser extends ProdigyResponseParser {
    private Long[] gpioPolarityProperties;

    public GPIOPolarityResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Slot order matches the index the payload uses: 0 gpi1, 1 gpi2, 2 gpo1 and 3 gpo2.
        gpioPolarityProperties=new Long[4];
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        gpioPolarityProperties[0] = (Long) virtualDevice.getPropertyMap().get("gpi1Polarity");
        gpioPolarityProperties[1] = (Long) virtualDevice.getPropertyMap().get("gpi2Polarity");
        gpioPolarityProperties[2] = (Long) virtualDevice.getPropertyMap().get("gpo1Polarity");
        gpioPolarityProperties[3] = (Long) virtualDevice.getPropertyMap().get("gpo2Polarity");
    }

    @Override
    protected void parse(JsonNode payload) {
        int idx;
        boolean newVal;
        Property property;

        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // The value is read with asBoolean, so for example [2, true] sets gpo1Polarity to
            // true.
            idx = jsonNode.get(0).asInt();
            newVal = jsonNode.get(1).asBoolean();
            property = EventTimeoutBuffer.getProperty(gpioPolarityProperties[idx]);
            property.setValue(newVal);
            // Each pair is written and handed on separately, in payload order.
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
