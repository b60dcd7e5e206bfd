/*
 * Reads the power supply states that arrive under the "psu" key and writes them into the psu1 and
 * psu2 status properties of a virtual device. initObjects takes the two property ids from the
 * device's status property map; parse then walks an array of [index, state] pairs and queues each
 * state through EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.fan;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class PsuStatusParser extends ASMResponseParser<ASMDevData> {
    private static final String PSU1 = "psu1";
    private static final String PSU2 = "psu2";

    /**
     * Property ids for psu1 and psu2 from the device's status map.
     */
    private Map<String, Long> properties;

    public PsuStatusParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        properties = new HashMap<>();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();

        properties.put(PSU1, statusPropertyMap.get(PSU1));
        properties.put(PSU2, statusPropertyMap.get(PSU2));
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        // Each element is an inner array whose first item is the supply index and second its
        // state, both read with asInt.
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            int psuState = jsonNode.get(1).asInt();

            String property;

            // Only index 0 selects psu1; any other index, including 2 or -1, goes to psu2.
            // Example: [[0,1],[1,0]] sets psu1 to 1 and psu2 to 0.
            if (idx == 0) {
                property = PSU1;
            } else {
                property = PSU2;
            }

            Property hProperty = EventTimeoutBuffer.getProperty(properties.get(property));
            hProperty.setValue(psuState);
            EventTimeoutBuffer.setPropertyLowPriority(hProperty);
        }
    }
}
