/*
 * Maps the per-slot source flags reported by the device onto properties of a virtual device.
 * initObjects resolves the property ids for this slot's source entries once, from the virtual
 * device's property map. parse then reads index/flag pairs from a JSON array and writes each flag
 * into the property at that index, queuing it at low priority. The id array is the only state the
 * two methods share, so initObjects must have run before parse.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.src;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SrcResponseParser extends ProdigyResponseParser {

    private long[] properties;

    public SrcResponseParser(final ProdigyDevData devData, final long virtualDeviceId, final int slotIdx) {
        super(devData, virtualDeviceId, slotIdx);
    }

    @Override
    protected void initObjects() {

        // Length is the per-slot source count from the device constants; it bounds the indexes
        // parse can accept.
        properties = new long[devData.getConstants().SRC_PER_SLOT()];
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        // Keys are one-based: for idx[0] = 0 the prefix is "slot1Src", so entry i = 0 reads
        // "slot1Src1" and i = 2 reads "slot1Src3".
        String propertyKey = "slot" + (idx[0] + 1) + "Src";
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        for (int i = 0; i < properties.length; i++) {
            // Unboxing into a long means a key missing from the map throws NullPointerException
            // here.
            properties[i] = propertyMap.get(propertyKey + (i + 1));
        }

    }

    @Override
    protected void parse(JsonNode payload) {

        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {

            JsonNode jsonNode = payload.get(i);

            // Null entries carry no update for that position and are skipped.
            if (jsonNode.isNull()) {
                continue;
            }

            // Each entry is [index, flag] with a zero-based index into properties; [2, true] sets
            // the property resolved from "...Src3", while an index at or past the length throws
            // ArrayIndexOutOfBoundsException.
            int idx = jsonNode.get(0).asInt();
            boolean src = jsonNode.get(1).asBoolean();

            Property property = EventTimeoutBuffer.getProperty(properties[idx]);
            property.setValue(src);

            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
