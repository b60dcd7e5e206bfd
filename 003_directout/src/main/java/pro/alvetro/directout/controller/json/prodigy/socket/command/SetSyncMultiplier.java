/*
 * Builds a "set" message that writes an integer multiplier to the clock_source settings. The
 * constructor sets the type, parses the fixed path from buildObj and attaches newValue as a JSON
 * number. No range check is made here, so any int the caller passes, zero or negative included, is
 * sent unchanged.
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

public class SetSyncMultiplier extends JSONCommand {
    private final int newValue;

    public SetSyncMultiplier(JSONController controller, int newValue) {
        super(controller);

        final ObjectMapper mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.newValue = newValue;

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
        // Always parses to the three-element array ["settings","clock_source","multiplier"].
        return "[\"settings\",\"clock_source\",\"multiplier\"]";
    }
}
