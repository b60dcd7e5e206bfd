/*
 * Builds a "set" message that writes a boolean to the device path settings, clock_source,
 * follow_range. The constructor takes the message from the base class and sets its type. It parses
 * buildObj's path text with the controller's shared ObjectMapper into obj and wraps the value as a
 * JSON boolean payload. buildObj is static, so the path can be had without a command.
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

public class SetSyncFollowRange extends ProdigyCommand {
    private final boolean newValue;

    public SetSyncFollowRange(@NotNull ProdigyController controller,
                              boolean newValue) {
        super( controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.newValue = newValue;

        // An IOException from parsing is logged, not thrown, and then neither obj nor payload is
        // set by this constructor.
        try {
            JsonNode obj;
            obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return("[\"settings\",\"clock_source\",\"follow_range\"]");
    }
}
