/*
 * Copies a device's per-slot source flags into stored properties. initObjects must run before
 * parse: it looks up one property id per source of this slot in the virtual device's property map
 * and keeps them in the properties array. parse then reads the payload as an array of [index,
 * flag] pairs and writes each flag into the property at that index, queuing it at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.slot.src;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SrcResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Property ids indexed by the device's zero-based source index; the array length is
     * SRC_PER_SLOT.
     */
    private long[] properties;

    public SrcResponseParser(final ASMDevData devData, final long virtualDeviceId, final int slotIdx) {
        super(devData, virtualDeviceId, slotIdx);
    }

    @Override
    protected void initObjects() {
        properties = new long[devData.getConstants().SRC_PER_SLOT()];
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        String propertyKey = "slot" + (idx[0] + 1) + "Src";
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        for (int i = 0; i < properties.length; i++) {
            // Keys are one-based: for slot index 0 and i = 2 the key is slot1Src3. A missing key
            // gives null, and unboxing it into the long array throws NullPointerException.
            properties[i] = propertyMap.get(propertyKey + (i + 1));
        }
    }

    @Override
    protected void parse(final JsonNode payload) {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            // Null entries carry no update and are skipped.
            if (jsonNode.isNull()) {
                continue;
            }

            // The local idx shadows the inherited idx array. An index at or beyond SRC_PER_SLOT
            // throws ArrayIndexOutOfBoundsException at the lookup below.
            int idx = jsonNode.get(0).asInt();
            boolean src = jsonNode.get(1).asBoolean();
            Property property = EventTimeoutBuffer.getProperty(properties[idx]);
            property.setValue(src);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }

}
