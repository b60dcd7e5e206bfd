/*
 * Copies one network interface's settings object into the shared value store. initObjects picks
 * the net_nic entry at this parser's index and keeps the store ids of ip, netmask, gateway and
 * dhcp. parse then writes each recognised field through EventTimeoutBuffer at low priority,
 * storing the three addresses as text and dhcp as a boolean.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class NicResponseParser extends Andiamo3ResponseParser {
    /**
     * These ids are held as boxed Long, so a key missing from the net_nic map leaves null here. It
     * does not throw in initObjects, unlike the long fields of the sibling parsers.
     */
    private Long ip;
    private Long netmask;
    private Long gateway;
    private Long dhcp;

    public static final String IP = "ip";
    public static final String NETMASK = "netmask";
    public static final String GATEWAY = "gateway";
    public static final String DHCP = "dhcp";

    public NicResponseParser(long virtualDeviceId, int idx) {
        super(virtualDeviceId, idx);

    }

    @Override
    protected void initObjects() {
        List<Map<String, Long>> nicsList = getValuesIdMap().get("net_nic");
        // idx[0] selects the interface. NicArrayResponseParser passes 0 or 1, matching its
        // two-element parser array.
        Map<String, Long> nic = nicsList.get(idx[0]);
        ip = nic.get("_ip");
        netmask = nic.get("_netmask");
        gateway = nic.get("_gateway");
        dhcp = nic.get("_dhcp");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        for (Iterator<String> it = payload.fieldNames(); it.hasNext(); ) {
            String field = it.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case IP: {
                    // asText keeps the address exactly as sent, as dotted text, and no format
                    // check is made here.
                    String val = jsonNode.asText();
                    Value value = EventTimeoutBuffer.getValue(ip);
                    value.setValue(val);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case NETMASK: {
                    String val = jsonNode.asText();
                    Value value = EventTimeoutBuffer.getValue(netmask);
                    value.setValue(val);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case GATEWAY: {
                    String val = jsonNode.asText();
                    Value value = EventTimeoutBuffer.getValue(gateway);
                    value.setValue(val);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case DHCP: {
                    // asBoolean yields false for a node it cannot read as a boolean, so a
                    // malformed dhcp value is stored as false.
                    boolean val = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(dhcp);
                    value.setValue(val);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }


    }
}
