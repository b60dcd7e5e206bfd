/*
 * Builds a one-shot "cmd" message whose obj is the text "ip_config" and whose payload is
 * {"dhcp":true}, then drops the controller's connection once the inherited commitChanges has
 * handled the reply.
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

public class AceEnableDHCP extends JSONCommand {
    /*
    cmd"ip_config
     */

    public AceEnableDHCP(JSONController controller) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        try {
            // readTree parses the quoted literal from buildObj into a JSON text node; if it
            // throws, the error is only logged and this constructor sets neither obj nor payload.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            ObjectNode payload = JsonNodeFactory.instance.objectNode();
            payload.put("dhcp", true);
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
        // The disconnect runs only after super.commitChanges has finished with the same message.
        getController().disconnect();
    }
}
