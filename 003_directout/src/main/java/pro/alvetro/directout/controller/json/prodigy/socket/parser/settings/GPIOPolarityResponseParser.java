/*
 * Applies device-reported GPIO polarity updates to the matching virtual-device properties.
 * initObjects resolves four property ids once from the virtual device's property map, in the order
 * GPI 1, GPI 2, GPO 1, GPO 2. parse then walks an array of [index, boolean] pairs, writes each
 * boolean into the property chosen by that index, and queues it through EventTimeoutBuffer at low
 * priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class GPIOPolarityResponseParser extends ASMResponseParser<ASMDevData> {
    /**
     * Indexed 0 to 3 by the index the device sends; for example, 2 selects the id of gpo1Polarity.
     */
    private Long[] gpioPolarityProperties;

    public GPIOPolarityResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        gpioPolarityProperties = new Long[4];
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        gpioPolarityProperties[0] = virtualDevice.getPropertyMap().get("gpi1Polarity");
        gpioPolarityProperties[1] = virtualDevice.getPropertyMap().get("gpi2Polarity");
        gpioPolarityProperties[2] = virtualDevice.getPropertyMap().get("gpo1Polarity");
        gpioPolarityProperties[3] = virtualDevice.getPropertyMap().get("gpo2Polarity");
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            // The index must lie in 0..3, and any other value throws
            // ArrayIndexOutOfBoundsException on the array lookup below.
            int idx = jsonNode.get(0).asInt();
            boolean newVal = jsonNode.get(1).asBoolean();

            Property property = EventTimeoutBuffer.getProperty(gpioPolarityProperties[idx]);
            property.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
