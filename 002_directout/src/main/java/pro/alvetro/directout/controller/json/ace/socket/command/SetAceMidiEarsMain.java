/*
 * Builds a "set" command that writes an integer to the path playback_mode, midi_ears_main. The
 * constructor parses the path text from buildObj into a JSON array with the controller's shared
 * mapper. It stores that array as the message's obj and the argument as a numeric payload, and
 * only logs a parse error.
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

public class SetAceMidiEarsMain extends JSONCommand {
    public SetAceMidiEarsMain(JSONController controller, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");
        try {
            // If this parse fails, control jumps to the catch and the payload below is never
            // attached.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            // The value is sent unchanged as a JSON integer, so 0 becomes 0 and -1 becomes -1.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // The error is logged and swallowed, and callers get no signal that the message is
            // incomplete.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // The path is fixed, so the same two-element array is parsed on every construction.
        return "[\"playback_mode\",\"midi_ears_main\"]";
    }
}
