/*
 * Applies monitoring output labels, sent as an array of [outputIndex, labelText] pairs, to four
 * label properties of the virtual device, queuing each at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MonitoringLabelArrayResponseParser extends ProdigyResponseParser {

    private Long[] nameList;

    public MonitoringLabelArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // List order fixes the payload index: 0 is phones 1, 1 is phones 2, 2 is monitor 1 and 3
        // is monitor 2. The ids are copied into an array for indexed lookup.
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
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            // Indices outside 0 to 3 are skipped, and the loop continues with the next pair.
            if (idx < 0 || idx >= nameList.length) {
                continue;
            }
            // asText keeps the label as sent; a numeric label such as 5 is stored as the string 5.
            String name = jsonNode.get(1).asText();
            Long id = nameList[idx];
            Property property = EventTimeoutBuffer.getProperty(id);
            property.setValue(name);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
