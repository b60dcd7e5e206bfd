/*
 * Maps one network card's status object onto its stored values. initObjects treats the flat
 * "net_nic" list as groups of two entries. It picks a group with idx[0] and the card's entry
 * inside that group with idx[1]. parse walks the payload's fields, and for "ip", "netmask",
 * "gateway" and "dhcp" it fetches the matching Value from EventTimeoutBuffer, sets the new content
 * and stores it back at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.mx;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXNicResponseParser extends ProdigyResponseParser {

    private static final String IP = "ip";
    private static final String NETMASK = "netmask";
    private static final String GATEWAY = "gateway";
    private static final String DHCP = "dhcp";

    private Long ipId;
    private Long netmaskId;
    private Long gatewayId;
    private Long dhcpId;

    public ProdigyMXNicResponseParser(ProdigyDevData devData, long virtualDeviceId, int aoipIdx,
                                      int nicIdx) {
        super(devData, virtualDeviceId, aoipIdx, nicIdx);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();
        List<Map<String, Long>> netNicValues = valuesMap.get("net_nic");

        int netIdx = idx[0];

        // Lists.partition gives consecutive groups of two, and the last group may be shorter. With
        // six maps, netIdx 1 selects maps 2 and 3, and nicIdx 1 then selects map 3. An index past
        // the end throws IndexOutOfBoundsException.
        List<List<Map<String, Long>>> partitions = Lists.partition(netNicValues, 2);
        List<Map<String, Long>> myNetNicValues = partitions.get(netIdx);

        int nicIdx = idx[1];
        Map<String, Long> values = myNetNicValues.get(nicIdx);

        // Each id is null when its key is missing from the selected map.
        ipId = values.get("_ip");
        netmaskId = values.get("_netmask");
        gatewayId = values.get("_gateway");
        dhcpId = values.get("_dhcp");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        // Only objects are accepted. Unknown fields are skipped, and fields absent from the
        // payload leave their values unchanged.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        } else {
            Iterator<String> fieldNames = payload.fieldNames();

            while(fieldNames.hasNext()) {
                String field = fieldNames.next();
                JsonNode jsonNode = payload.get(field);

                switch(field) {
                    case IP: {
                        String newValue = jsonNode.asText();

                        Value value = EventTimeoutBuffer.getValue(ipId);
                        value.setValue(newValue);
                        EventTimeoutBuffer.setValueLowPriority(value);
                        break;
                    }
                    case NETMASK: {
                        String newValue = jsonNode.asText();

                        Value value = EventTimeoutBuffer.getValue(netmaskId);
                        value.setValue(newValue);
                        EventTimeoutBuffer.setValueLowPriority(value);
                        break;
                    }
                    case GATEWAY: {
                        String newValue = jsonNode.asText();

                        Value value = EventTimeoutBuffer.getValue(gatewayId);
                        value.setValue(newValue);
                        EventTimeoutBuffer.setValueLowPriority(value);
                        break;
                    }
                    case DHCP: {
                        // Only "dhcp" is read as a boolean; the three address fields are stored as
                        // the text received.
                        boolean newValue = jsonNode.asBoolean();

                        Value value = EventTimeoutBuffer.getValue(dhcpId);
                        value.setValue(newValue);
                        EventTimeoutBuffer.setValueLowPriority(value);
                        break;
                    }
                }
            }
        }
    }
}
