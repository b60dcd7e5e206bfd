/*
 * Writes six monitoring output labels, four phones outputs and then two monitor outputs, from an
 * array of [index, text] pairs. initObjects resolves the six property ids from the virtual
 * device's property map into a fixed order, and parse uses each pair's index as the position in
 * that order.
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

public class AceMonitoringLabelArrayResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Label property ids in pair-index order: positions 0 to 3 are phones1Label to phones4Label,
     * and 4 and 5 are monitor1Label and monitor2Label.
     */
    private Long[] nameList;

    public AceMonitoringLabelArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {


        List<Long> nameListIdx = new LinkedList<>();

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        nameListIdx.add(propertyMap.get("phones1Label"));
        nameListIdx.add(propertyMap.get("phones2Label"));
        nameListIdx.add(propertyMap.get("phones3Label"));
        nameListIdx.add(propertyMap.get("phones4Label"));

        nameListIdx.add(propertyMap.get("monitor1Label"));
        nameListIdx.add(propertyMap.get("monitor2Label"));

        // The list fixes the order, and the array gives parse index access plus a length for its
        // bounds check.
        nameList = nameListIdx.toArray(new Long[0]);

    }

    @Override
    protected void parse(JsonNode payload) {

        if(!payload.isArray()){
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            int idx = jsonNode.get(0).asInt();
            // Only indices 0 to 5 are used; for [[4,"Main"]] the property under monitor1Label gets
            // the text Main.
            if(idx >= 0 && idx < nameList.length){
                // asText returns the node's text form, so a label sent as a number is stored as
                // its digits.
                String name = jsonNode.get(1).asText();

                Long id = nameList[idx];
                Property property = EventTimeoutBuffer.getProperty(id);
                property.setValue(name);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
    }
}
