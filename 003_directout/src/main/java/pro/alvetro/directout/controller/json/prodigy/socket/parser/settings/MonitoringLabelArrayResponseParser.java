/*
 * Updates the four monitoring label properties of one virtual device from an array of [index,
 * text] pairs. initObjects resolves the property ids once from the device's property map. parse
 * then uses each pair's index to pick an id, writes the text into that property, and hands the
 * property to EventTimeoutBuffer with setPropertyLowPriority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MonitoringLabelArrayResponseParser extends ASMResponseParser<ASMDevData> {
    /**
     * Property ids by wire index: 0 phones1, 1 phones2, 2 monitor1, 3 monitor2, in the order
     * initObjects adds them. parse depends on this array having been filled first.
     */
    private Long[] nameList;

    public MonitoringLabelArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        List<Long> nameListIdx = new LinkedList<>();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        nameListIdx.add(propertyMap.get("phones1Label"));
        nameListIdx.add(propertyMap.get("phones2Label"));
        nameListIdx.add(propertyMap.get("monitor1Label"));
        nameListIdx.add(propertyMap.get("monitor2Label"));
        nameList = nameListIdx.toArray(new Long[0]);
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i=0;i<payload.size();i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            // Indexes outside 0..3 are skipped. For example, [[2,"Main"],[4,"x"]] sets
            // monitor1Label to "Main" and ignores the second pair.
            if (idx < 0 || idx >= nameList.length) continue;
            String name = jsonNode.get(1).asText();
            Long id = nameList[idx];
            Property property = EventTimeoutBuffer.getProperty(id);
            property.setValue(name);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
