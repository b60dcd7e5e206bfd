/*
 * Builds a "set" message for the device color. A fixed path with no index is parsed into the obj
 * node, and the given string is carried as a text payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.SocketManager;

public class SetDeviceColor extends JSONCommand {

    private final String newValue;

    public SetDeviceColor(JSONController controller, String newValue) {
        super(controller);
        SocketManager socketManager = controller.getSocketManager();
        ObjectMapper mapper = socketManager.getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            // The path is constant, but a parse failure is still only logged, which leaves obj and
            // payload unset on the message.
            final JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            final JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj() {
        // Always returns ["settings","color"], a two-element path with no index.
        return "[\"settings\",\"color\"]";
    }
}
