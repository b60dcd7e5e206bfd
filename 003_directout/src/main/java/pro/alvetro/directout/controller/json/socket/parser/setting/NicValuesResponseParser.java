/*
 * Copies ip, netmask, gateway and dhcp from one NIC's JSON object into Value records held by
 * EventTimeoutBuffer. initObjects finds this NIC's four value ids in the net_nic list, treating
 * that list as consecutive pairs of NICs, one pair per module. parse updates only the fields the
 * payload contains and queues each change at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class NicValuesResponseParser extends ASMResponseParser<ASMDevData> {

    private static final String IP = "ip";
    private static final String NETMASK = "netmask";
    private static final String GATEWAY = "gateway";
    private static final String DHCP = "dhcp";

    private Long ipId;
    private Long netmaskId;
    private Long gatewayId;
    private Long dhcpId;

    public NicValuesResponseParser(ASMDevData devData,
                                   long virtualDeviceId,
                                   int aoipIdx, int nicIdx) {
        super(devData, virtualDeviceId, aoipIdx, nicIdx);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();
        List<Map<String, Long>> netNicValues = valuesMap.get("net_nic");

        int netIdx = idx[0];
        // Lists.partition splits net_nic into consecutive views of two entries, the last possibly
        // shorter; for module 2 and NIC 1 the entry used is net_nic index 2*2 + 1 = 5.
        List<List<Map<String, Long>>> partitions = Lists.partition(netNicValues, 2);
        // A module index past the last pair throws IndexOutOfBoundsException here, during
        // initialization rather than while parsing.
        List<Map<String, Long>> myNetNicValues = partitions.get(netIdx);
        int nicIdx = idx[1];
        Map<String, Long> values = myNetNicValues.get(nicIdx);
        // The id map keys carry a leading underscore that the payload field names lack.
        ipId = values.get("_ip");
        netmaskId = values.get("_netmask");
        gatewayId = values.get("_gateway");
        dhcpId = values.get("_dhcp");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();
        // Only the four known fields are applied; unknown fields are skipped and absent ones leave
        // their values untouched.
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case IP: {
                    // The text is stored without validating it as an address.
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
                    // Jackson treats true, non-zero numbers and the text "true" as true;
                    // everything else is stored as false.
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
