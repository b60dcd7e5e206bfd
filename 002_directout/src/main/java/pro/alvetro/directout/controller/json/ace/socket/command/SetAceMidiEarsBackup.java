/*
 * Builds a "set" command for the integer setting at the path playback_mode, midi_ears_backup. The
 * constructor writes into the base class's message in order: the type, the path as a parsed JSON
 * array, and then the number as the payload. A parse failure is logged and leaves the last two
 * parts unset.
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

public class SetAceMidiEarsBackup extends JSONCommand {
    public SetAceMidiEarsBackup(JSONController controller, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");
        try {
            // readTree turns the fixed text into the array node
            // ["playback_mode","midi_ears_backup"].
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            // The int is wrapped as a JSON integer node, so 2 is sent as 2. No range check is made
            // here, and negative values pass through.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // Logged with its stack trace, and no exception leaves the constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // A path of two keys with no index element, unlike the per-entry commands.
        return "[\"playback_mode\",\"midi_ears_backup\"]";
    }
}
