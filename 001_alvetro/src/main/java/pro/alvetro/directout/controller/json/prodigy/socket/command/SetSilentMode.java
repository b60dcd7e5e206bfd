/*
 * Builds a "set" message that writes a boolean to the fan silent flag. The constructor parses the
 * fixed path from buildObj() into a JSON array for obj and wraps the flag in a boolean node as
 * payload, so the device receives true or false rather than a number.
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

public class SetSilentMode extends ProdigyCommand {

    private final boolean newValue;

    public SetSilentMode(ProdigyController controller, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // If parsing fails, the error is logged and the constructor still completes, leaving
            // the message without obj and payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "[\"fan\",\"silent\"]";
    }
}
