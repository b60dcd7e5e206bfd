/*
 * Builds a "set" message whose obj is the fixed JSON path array settings/loudness/mode and whose
 * payload is a JSON number holding the requested value. The constructor parses the path text with
 * the controller's shared ObjectMapper and stores both parts on the message inherited from
 * JSONCommand.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NumericNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetLoudnessMode extends JSONCommand {

    private final int newValue;

    public SetLoudnessMode(JSONController controller, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.newValue = newValue;

        try {
            // If parsing throws, the error is only logged, and the message keeps type "set" but
            // gets no obj or payload here.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            NumericNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // The path takes no arguments, so every instance targets the same single setting.
        return "[\"settings\",\"loudness\",\"mode\"]";
    }
}
