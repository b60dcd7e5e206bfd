/*
 * Builds a "cmd" message asking the device to configure one AoIP network interface, filled into
 * the message held by the Andiamo3Command base class. All the work happens in the constructor, so
 * the message is complete once it returns.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetAoIPNic extends Andiamo3Command {

    public static final String COMMAND = "set_aoip_nic";
    public static final String SET_AOIP_NIC_PAYLOAD_SLOT = "slot";
    public static final String SET_AOIP_NIC_PAYLOAD_NIC = "nic";
    public static final String SET_AOIP_NIC_PAYLOAD_DHCP = "dhcp";
    public static final String SET_AOIP_NIC_PAYLOAD_IP = "ip";
    public static final String SET_AOIP_NIC_PAYLOAD_NETMASK = "netmask";
    public static final String SET_AOIP_NIC_PAYLOAD_GATEWAY = "gateway";

    /**
     * DHCP shortcut: passes true for dhcp and null for ip, netmask and gateway, so none of the
     * three is written to the payload.
     */
    public SetAoIPNic(Andiamo3Controller controller, int nic) {
        this(controller, nic, true, null, null, null);
    }

    public SetAoIPNic(Andiamo3Controller controller, int nic, boolean dhcp, String ip, String netmask, String gateway) {
        super(controller);

        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("cmd");

        // The command name travels as a JSON string in obj, while its arguments go in payload.
        JsonNode obj = JsonNodeFactory.instance.textNode(COMMAND);
        jsonMessage.setObj(obj);

        ObjectNode payload = JsonNodeFactory.instance.objectNode();
        // Slot is always 0, and neither constructor lets a caller choose another.
        payload.put(SET_AOIP_NIC_PAYLOAD_SLOT, 0);
        payload.put(SET_AOIP_NIC_PAYLOAD_NIC, nic);
        payload.put(SET_AOIP_NIC_PAYLOAD_DHCP, dhcp);
        // Static addressing is only sent when DHCP is disabled
        if (!dhcp) {
            payload.put(SET_AOIP_NIC_PAYLOAD_IP, ip);
            payload.put(SET_AOIP_NIC_PAYLOAD_NETMASK, netmask);
            payload.put(SET_AOIP_NIC_PAYLOAD_GATEWAY, gateway);
        }
        jsonMessage.setPayload(payload);
    }
}
