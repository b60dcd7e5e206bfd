/*
 * Builds a "set" message that writes an integer to the top-level midi_protocol setting. The
 * constructor parses the two-element fixed path into obj and sets a number payload. A parse
 * failure is logged, leaving obj and payload unset.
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

public class SetMidiProtocol extends JSONCommand {
    public SetMidiProtocol(JSONController controller, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // numberNode turns the int into a JSON integer node, which becomes the message
            // payload.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns ["settings","midi_protocol"], the shortest path among these commands.
     */
    @NotNull
    public static String buildObj() {
        return  "[\"settings\",\"midi_protocol\"]";
    }
}
