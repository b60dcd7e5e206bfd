/*
 * Sets the left and right channel source properties of monitor 2 for one virtual device from an
 * array of [index, source] pairs. initObjects resolves the two property ids into list. parse
 * converts each received source through coredToAlvetroOut of the device constants, stores the
 * result and passes the property to EventTimeoutBuffer.setPropertyLowPriority.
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

public class MonitoringSource2ArrayResponseParser extends ASMResponseParser<ASMDevData> {
    /**
     * Index 0 holds the monitor2LeftChannel id and index 1 the monitor2RightChannel id, in the
     * order initObjects adds them.
     */
    private Long[] list;

    public MonitoringSource2ArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        List<Long> routingListIdx = new LinkedList<>();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        routingListIdx.add(propertyMap.get("monitor2LeftChannel"));
        routingListIdx.add(propertyMap.get("monitor2RightChannel"));
        list = routingListIdx.toArray(new Long[0]);
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i=0;i<payload.size();i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            // Only indexes 0 and 1 pass. For example, [[1,5],[3,5]] updates only
            // monitor2RightChannel.
            if (idx < 0 || idx >= list.length) continue;
            Integer source = jsonNode.get(1).asInt();
            Long id = list[idx];
            Property property = EventTimeoutBuffer.getProperty(id);
            // The source number is converted through coredToAlvetroOut before storing, so the
            // property never holds the raw wire value.
            property.setValue(devData.getConstants().coredToAlvetroOut(source));
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
