/*
 * Builds a "cmd" message that targets "ip_config" with a payload of {"dhcp":true}. After the base
 * class has handled the acknowledgement in commitChanges, the controller is disconnected, because
 * super runs first and disconnect second.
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

public class MavenEnableDHCP extends JSONCommand {

    public MavenEnableDHCP(@NotNull JSONController controller) {
        super(controller);

        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage msg = getJsonMessage();
        msg.setType("cmd");
        try {
            // readTree parses the quoted literal from buildObj into the JSON text node
            // "ip_config". If parsing fails, the error is only logged, and the message keeps type
            // "cmd" but has no obj or payload.
            final JsonNode obj = mapper.readTree(buildObj());
            msg.setObj(obj);

            final ObjectNode payload = JsonNodeFactory.instance.objectNode();
            payload.put("dhcp", true);

            msg.setPayload(payload);
        } catch (IOException e) {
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
