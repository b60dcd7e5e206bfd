/*
 * Builds an "ip_config" command that switches DHCP off and sets a static address, netmask and
 * gateway, then disconnects the controller after the inherited commitChanges has processed the
 * reply.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class AceSetIP extends JSONCommand {
    /*
    cmd"ip_config",payload{"dhcp":false,"ip":"10.11.6.24","netmask":"255.255.0.0","gateway":"10.11.0.1"}
     */

    protected static final String LABEL_IP = "ip";
    protected static final String LABEL_NETMASK = "netmask";
    protected static final String LABEL_GATEWAY = "gateway";
    protected static final String LABEL_DHCP = "dhcp";

    /**
     * The three strings are passed through without validation, so any format checks must happen
     * before construction.
     */
    public AceSetIP(JSONController controller, String newIp, String newSubnet, String newGateway) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        try {
            // buildObj's quoted literal parses to the text node "ip_config"; an IOException is
            // logged and leaves obj and payload unset.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            // Fields are written in insertion order dhcp, ip, netmask, gateway; in Jackson a null
            // address string becomes a JSON null rather than being dropped.
            ObjectNode payload = JsonNodeFactory.instance.objectNode();
            payload.put(LABEL_DHCP, false);
            payload.put(LABEL_IP, newIp);
            payload.put(LABEL_NETMASK, newSubnet);
            payload.put(LABEL_GATEWAY, newGateway);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "\"ip_config\"";
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        super.commitChanges(ack);
        // Disconnect comes last, after super.commitChanges has handled the same message.
        getController().disconnect();
    }
}
