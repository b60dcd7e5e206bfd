/*
 * Builds a "set" message that toggles display stable hold. A constant path is parsed into the obj
 * node, and the flag travels as a JSON boolean payload.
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

public class SetDisplayStableHold extends JSONCommand {
    private final boolean displayStableHold;

    public SetDisplayStableHold(JSONController controller, boolean displayStableHold) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        // Despite its name, this local holds the JSONMessage from getJsonMessage, which each
        // setter below fills.
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.displayStableHold = displayStableHold;
        try {
            final JsonNode obj = mapper.readTree(buildObj());
            jsonCommand.setObj(obj);
            final JsonNode payload = JsonNodeFactory.instance.booleanNode(displayStableHold);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    
    @NotNull
    public static String buildObj() {
        // The flag sits under the clock_source branch of settings, giving the three-element path
        // ["settings","clock_source","display_stable_hold"].
        return "[\"settings\",\"clock_source\",\"display_stable_hold\"]";
    }
}
