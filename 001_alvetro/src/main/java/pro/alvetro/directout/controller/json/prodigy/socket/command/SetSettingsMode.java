/*
 * Builds a "set" message that writes an integer mode value to the settings mode path. The
 * controller's mapper parses the path string from buildObj() into a two-element JSON array, which
 * is attached as obj. The value goes out unchanged as a numeric payload, and this class updates no
 * local state when the message is acknowledged.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSettingsMode extends ProdigyCommand {

    public SetSettingsMode(ProdigyController<?> controller, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // Fixed path, so the parse in the constructor yields the same array every time:
        // ["settings","mode"].
        return "[\"settings\",\"mode\"]";
    }
}
