/*
 * Builds a "set" command that writes an integer to playback_mode, ears_configuration. The
 * constructor stores the value, parses the fixed path from buildObj into a JSON array node with
 * the controller's shared mapper, and then adds the value as a numeric payload. Both steps sit in
 * a single try, so a parse error leaves both unset and is only logged.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetAcePlaybackModeEARSConfiguration extends JSONCommand {
    /**
     * A copy of the integer that is also sent as the payload.
     */
    private final int newValue;

    public SetAcePlaybackModeEARSConfiguration(JSONController controller, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            // Parsing comes first, so a failure here also skips the payload step.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            // No range or mapping is applied, and the caller's int is sent as it is.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // The exception message and stack trace are logged, and the command is still returned.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // A two-key path with no index, shared by every instance.
        return "[\"playback_mode\",\"ears_configuration\"]";
    }
}
