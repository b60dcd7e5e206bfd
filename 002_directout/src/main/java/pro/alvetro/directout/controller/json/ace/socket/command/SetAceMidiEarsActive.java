/*
 * Builds a "set" command that turns a boolean setting on or off at the path playback_mode,
 * midi_ears_enable. The constructor fills in the message held by the JSONCommand base class. It
 * sets the type string, then the path parsed from buildObj into a JSON array node, then the flag
 * as a JSON boolean payload.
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

public class SetAceMidiEarsActive extends JSONCommand {
    public SetAceMidiEarsActive(JSONController controller, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");
        try {
            // The fixed path text is parsed with the socket manager's shared mapper, which gives
            // an array node of two strings. If parsing throws, neither obj nor payload is set.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            // A true argument is sent as the JSON literal true, and false as false.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // The failure is only logged, so the constructor still returns a command whose message
            // has type "set".
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // Static, so the path text can be built without a command instance.
        return "[\"playback_mode\",\"midi_ears_enable\"]";
    }
}
