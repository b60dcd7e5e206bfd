/*
 * Copies the ip, netmask, gateway and dhcp fields of one NIC's JSON object into the matching Value
 * records held by EventTimeoutBuffer. initObjects resolves the four value ids once from the
 * netbase_duo_nic list of the value id map. parse then updates only the fields present in each
 * payload and queues each change at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class NetbaseDuoNicResponseParser extends ASMResponseParser<ASMDevData> {

    private static final String IP = "ip";
    private static final String NETMASK = "netmask";
    private static final String GATEWAY = "gateway";
    private static final String DHCP = "dhcp";

    /**
     * Value ids for this NIC, resolved once in initObjects and reused for every payload.
     */
    private Long ipId;
    private Long netmaskId;
    private Long gatewayId;
    private Long dhcpId;

    public NetbaseDuoNicResponseParser(ASMDevData devData,
                                       long virtualDeviceId,
                                       int aoipIdx, int nicIdx) {
        super(devData, virtualDeviceId, aoipIdx, nicIdx);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();
        List<Map<String, Long>> netNicValues = valuesMap.get("netbase_duo_nic");

        // idx[1] is already the absolute position in netbase_duo_nic, offset by the array parser,
        // so no partitioning is done here, unlike NicValuesResponseParser.
        int nicIdx = idx[1];
        Map<String, Long> values = netNicValues.get(nicIdx);
        // Keys in the id map carry a leading underscore; the payload fields do not.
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
        // Fields not matched below are ignored, and a payload holding only some fields leaves the
        // others as they were.
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case IP: {
                    // The address text is stored as sent, with no format check here.
                    String newValue = jsonNode.asText();
                    Value value = EventTimeoutBuffer.getValue(ipId);
                    value.setValue(newValue);
                    // Each field is queued on its own, so one payload can produce up to four
                    // separate updates.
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
                    // Jackson reads true, non-zero numbers and the text "true" as true; any other
                    // value becomes false.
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
