/*
 * Builds a "cmd" message named set_aoip_nic whose payload is a JSON object describing one network
 * interface setup. The short constructor delegates with dhcp true and no addresses. The full
 * constructor always writes slot, nic and dhcp, adds card only when it is zero or more, and adds
 * ip, netmask and gateway only when dhcp is false. Nothing is parsed here, so there is no
 * exception handling.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

@SuppressWarnings("unused")
public class SetAoIPNIC extends JSONCommand {


    public static final String SET_AOIP_NIC = "set_aoip_nic";

    public static final String SET_AOIP_NIC_PAYLOAD_SLOT = "slot";
    public static final String SET_AOIP_NIC_PAYLOAD_NIC = "nic";
    public static final String SET_AOIP_NIC_PAYLOAD_CARD = "card";
    public static final String SET_AOIP_NIC_PAYLOAD_DHCP = "dhcp";
    public static final String SET_AOIP_NIC_PAYLOAD_IP = "ip";
    public static final String SET_AOIP_NIC_PAYLOAD_NETMASK = "netmask";
    public static final String SET_AOIP_NIC_PAYLOAD_GATEWAY = "gateway";

    /**
     * For example, (controller, 1, 0, -1) yields the payload {"slot":1,"nic":0,"dhcp":true},
     * because a negative card is left out.
     */
    public SetAoIPNIC(JSONController jsonController, int slot, int nic, int card) {
        this(jsonController, slot, nic, card, true, null, null, null);
    }

    public SetAoIPNIC(JSONController jsonController, int slot, int nic, int card, boolean dhcp, String ip, String netmask, String gateway) {
        super(jsonController);
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");

        JsonNode n = JsonNodeFactory.instance.textNode(SET_AOIP_NIC);
        jsonMessage.setObj(n);

        ObjectNode payload = JsonNodeFactory.instance.objectNode();

        payload.put(SET_AOIP_NIC_PAYLOAD_SLOT, slot);
        payload.put(SET_AOIP_NIC_PAYLOAD_NIC, nic);
        payload.put(SET_AOIP_NIC_PAYLOAD_DHCP, dhcp);
        // A negative card means "not given", so the key is omitted instead of sending the negative
        // value.
        if(card >= 0)payload.put(SET_AOIP_NIC_PAYLOAD_CARD, card);

        // With dhcp true the address arguments are ignored, which lets the short constructor pass
        // nulls. With dhcp false, any null string is stored by Jackson's put as a JSON null.
        if(!dhcp){
            payload.put(SET_AOIP_NIC_PAYLOAD_IP, ip);
            payload.put(SET_AOIP_NIC_PAYLOAD_NETMASK, netmask);
            payload.put(SET_AOIP_NIC_PAYLOAD_GATEWAY, gateway);
        }

        jsonMessage.setPayload(payload);

    }

    /**
     * Adds no behaviour of its own; it only delegates to JSONCommand.execute.
     */
    @Override
    public void execute() throws Exception {
        super.execute();
    }

}
