/*
 * Sends a static network configuration to the device and drops the connection after the device
 * acknowledges it. The constructor sets the top-level key from buildObj as obj, with an object
 * payload holding address, netmask and gateway. commitChanges first runs the base acknowledgement
 * handling, then disconnects the controller.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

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

public class ProdigySetIP extends JSONCommand {
    public ProdigySetIP(final JSONController controller, final String newIp, final String newSubnet, final String newGateway) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            ObjectNode payload = JsonNodeFactory.instance.objectNode();
            // Always false, so each use of this command turns DHCP off alongside the fixed values
            // below.
            payload.put("use_dhcp", false);
            payload.put("address", newIp);
            payload.put("netmask", newSubnet);
            payload.put("gateway", newGateway);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // Unlike the array paths of the other set commands, this path is a single JSON string, so
        // readTree yields a text node.
        return "\"ip_config\"";
    }

    @Override
    public void commitChanges(final JSONMessage ack) {
        super.commitChanges(ack);
        getController().disconnect();
    }
}
