/*
 * Writes the routing source of the two phones outputs and the two monitor outputs of one virtual
 * device from an array of [index, number] pairs. initObjects looks up the four property ids in the
 * device's property map and keeps them in routingList. parse maps each pair's index onto that
 * list, stores the number in the property and passes it to
 * EventTimeoutBuffer.setPropertyLowPriority.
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

public class MonitoringRoutingArrayResponseParser extends ASMResponseParser<ASMDevData> {
    /**
     * Wire index to property id: 0 phones1, 1 phones2, 2 monitor1, 3 monitor2. The order comes
     * from the add calls in initObjects, so reordering them remaps every index.
     */
    private Long[] routingList;

    public MonitoringRoutingArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        List<Long> routingListIdx = new LinkedList<>();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        routingListIdx.add(propertyMap.get("phones1RoutingSource"));
        routingListIdx.add(propertyMap.get("phones2RoutingSource"));
        routingListIdx.add(propertyMap.get("monitor1RoutingSource"));
        routingListIdx.add(propertyMap.get("monitor2RoutingSource"));
        routingList = routingListIdx.toArray(new Long[0]);
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i=0;i<payload.size();i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            // Example: [[1,7],[9,3]] sets phones2RoutingSource to 7 and skips the pair with index
            // 9.
            if (idx < 0 || idx >= routingList.length) continue;
            // Stored as received, unlike monitor_1/monitor_2, which convert through
            // coredToAlvetroOut.
            Integer val = jsonNode.get(1).asInt();
            Long id = routingList[idx];
            Property property = EventTimeoutBuffer.getProperty(id);
            property.setValue(val);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
