/*
 * Mirrors one slot's AES output "dark" flags into stored properties. initObjects looks up one
 * property id per AES output of this slot in the virtual device's property map. parse then reads
 * index/flag pairs from an array payload, writes each flag to the matching property and queues
 * that property at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AESOutDarkResponserParser extends ProdigyResponseParser {

    private long[] properties;

    public AESOutDarkResponserParser(ProdigyDevData devData, long virtualDeviceId, int slotIdx) {
        super(devData, virtualDeviceId, slotIdx);
    }

    @Override
    protected void initObjects() {
        properties = new long[devData.getConstants().AES_PER_SLOT()];
        VirtualDevice virtualDevice = EventTimeoutBuffer.getRawVirtualDevice(virtualDeviceId);
        // The key prefix uses a 1-based slot number, so slot index 0 gives "slot1AesOutDark" and
        // its first output "slot1AesOutDark1".
        String propertyKey = "slot" + (idx[0] + 1) + "AesOutDark";
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        for (int i = 0; i < properties.length; i++) {
            properties[i] = propertyMap.get(propertyKey + (i + 1));
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            if (!jsonNode.isNull()) {
                // Each non-null entry is a pair such as [2, true], which sets the property looked
                // up for output index 2; null entries are skipped.
                int idx = jsonNode.get(0).asInt();
                boolean dark = jsonNode.get(1).asBoolean();
                Property property = EventTimeoutBuffer.getProperty(properties[idx]);
                property.setValue(dark);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
    }
}
