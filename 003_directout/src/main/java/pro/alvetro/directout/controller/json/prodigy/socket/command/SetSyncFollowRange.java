/*
 * Builds a "set" message that writes the boolean follow_range flag under the clock_source
 * settings. The path has no index, so buildObj takes no arguments and always returns the same
 * array. The constructor parses that path and attaches the boolean payload. A parse failure is
 * only logged, which leaves the message with just its "set" type.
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

public class SetSyncFollowRange extends JSONCommand {
    private final boolean newValue;

    public SetSyncFollowRange(JSONController controller, boolean newValue) {
        super(controller);

        final ObjectMapper mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            // The flag is sent as a JSON boolean, not as the number 1 or 0.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }


    @NotNull
    public static String buildObj() {
        return "[\"settings\",\"clock_source\",\"follow_range\"]";
    }
}
