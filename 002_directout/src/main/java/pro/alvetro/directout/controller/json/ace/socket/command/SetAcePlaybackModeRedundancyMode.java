/*
 * Builds a "set" command that writes an integer to playback_mode, redundancy_mode. The constructor
 * fills in the base class's message: first the type, then the fixed path parsed into a JSON array
 * with the controller's shared mapper, then the int as a numeric payload. A parse error is logged
 * and leaves obj and payload unset.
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

public class SetAcePlaybackModeRedundancyMode extends JSONCommand {
    /**
     * The requested redundancy value, which is also sent as the payload.
     */
    private final int newValue;

    public SetAcePlaybackModeRedundancyMode(JSONController controller, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            // The array ["playback_mode","redundancy_mode"] becomes the message's obj.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            // The int is sent as given, with no mapping or range check here.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // The exception is logged with its stack trace and nothing is rethrown.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // A two-key path with no index, so every instance targets the same setting.
        return "[\"playback_mode\",\"redundancy_mode\"]";
    }
}
