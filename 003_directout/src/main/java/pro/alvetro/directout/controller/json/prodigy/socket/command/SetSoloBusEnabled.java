/*
 * Builds a "set" JSON message that switches the solo bus on or off in the monitoring settings. The
 * target path has no index, so buildObj takes no arguments and always returns the same array.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetSoloBusEnabled extends JSONCommand {

    public SetSoloBusEnabled(JSONController controller, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // newValue is a primitive boolean, so the payload is always true or false and never a
            // JSON null.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // readTree parses this fixed string into a three-element array: settings, monitoring,
        // solo_bus_enabled.
        return "[\"settings\",\"monitoring\",\"solo_bus_enabled\"]";
    }

}
