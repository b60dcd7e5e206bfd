/*
 * Writes the routing source of six monitoring outputs, four phones and two monitors, from an array
 * of [index, value] pairs. initObjects maps each position to a routing-source property id from the
 * virtual device's property map. parse writes the integer value of every pair whose index falls in
 * 0 to 5 to the property at that position.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AceMonitoringRoutingArrayResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Routing property ids by pair index: positions 0 to 3 are phones1RoutingSource to
     * phones4RoutingSource, and 4 and 5 are the two monitor sources.
     */
    private Long[] routingList;

    public AceMonitoringRoutingArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {


        List<Long> routingListIdx = new LinkedList<>();

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        routingListIdx.add(propertyMap.get("phones1RoutingSource"));
        routingListIdx.add(propertyMap.get("phones2RoutingSource"));
        routingListIdx.add(propertyMap.get("phones3RoutingSource"));
        routingListIdx.add(propertyMap.get("phones4RoutingSource"));

        routingListIdx.add(propertyMap.get("monitor1RoutingSource"));
        routingListIdx.add(propertyMap.get("monitor2RoutingSource"));

        // The order in which ids are added defines the index mapping, so a new output must be
        // added at the position the device uses.
        routingList = routingListIdx.toArray(new Long[0]);
    }

    @Override
    protected void parse(JsonNode payload) {

        if(!payload.isArray()){
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            int idx = jsonNode.get(0).asInt();
            // Pairs with an index outside the six entries are ignored; [[5,12]] sets
            // monitor2RoutingSource to 12.
            if(idx >= 0 && idx < routingList.length){
                // The int is boxed, so the property receives an Integer.
                Integer val = jsonNode.get(1).asInt();

                Long id = routingList[idx];
                Property property = EventTimeoutBuffer.getProperty(id);
                property.setValue(val);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
    }
}
