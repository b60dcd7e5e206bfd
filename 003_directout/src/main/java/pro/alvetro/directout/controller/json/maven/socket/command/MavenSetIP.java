/*
 * Builds a "cmd" message that targets "ip_config" with a static-address payload: dhcp is turned
 * off, and ip, netmask and gateway are supplied. After commitChanges has run the base handling for
 * the acknowledgement, it disconnects the controller.
 */
package pro.alvetro.directout.controller.json.maven.socket.command;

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

public class MavenSetIP extends JSONCommand {

    /**
     * These are the key names of the payload object; they are protected so subclasses can reuse
     * them.
     */
    protected static final String LABEL_IP = "ip";
    protected static final String LABEL_NETMASK = "netmask";
    protected static final String LABEL_GATEWAY = "gateway";
    protected static final String LABEL_DHCP = "dhcp";

    public MavenSetIP(@NotNull JSONController controller, String newIp, String newSubnet, String newGateway) {
        super(controller);

        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage msg = getJsonMessage();
        msg.setType("cmd");
        try {
            final JsonNode obj = mapper.readTree(buildObj());
            msg.setObj(obj);

            final ObjectNode payload = JsonNodeFactory.instance.objectNode();
            payload.put(LABEL_DHCP, false);
            payload.put(LABEL_IP, newIp);
            payload.put(LABEL_NETMASK, newSubnet);
            payload.put(LABEL_GATEWAY, newGateway);

            msg.setPayload(payload);
        } catch (IOException e) {
            // If parsing fails, the error is logged and the message is left without obj or
            // payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "\"ip_config\"";
    }

    @Override
    public void commitChanges(final JSONMessage ack) {
        super.commitChanges(ack);
        getController().disconnect();
    }
}
