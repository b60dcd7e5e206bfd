/*
 * Builds a "set" message that renames the device. The constructor gets the mapper from the
 * controller's socket manager and parses the fixed path from buildObj. It then fills the message
 * it gets from the base class with that path and with the new name as a JSON text payload.
 */
package pro.alvetro.directout.controller.json.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.SocketManager;

public class GenericSetDeviceName extends JSONCommand {
    private final String newValue;

    public GenericSetDeviceName(JSONController controller, String newValue) {
        super(controller);
        final SocketManager socketManager = controller.getSocketManager();
        final ObjectMapper mapper = socketManager.getMapper();
        final JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        this.newValue = newValue;

        // Parsing is the only step here that can throw. On failure the error is logged and obj and
        // payload stay unset, but the command object is still constructed.
        try {
            final JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            final JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns the same two-element path on every call, so every rename targets device_info.name.
     */
    public static String buildObj() {
        return "[\"device_info\",\"name\"]";
    }
}
