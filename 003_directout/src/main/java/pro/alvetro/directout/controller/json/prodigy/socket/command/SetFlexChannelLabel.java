/*
 * Builds a "set" command that writes a text label to one flex channel. The constructor sets the
 * message type, parses the path from buildObj into the message object, and wraps the string as a
 * JSON text node payload. Parse errors are only logged.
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

public class SetFlexChannelLabel extends JSONCommand {

    private final int channel;
    private final String newValue;

    public SetFlexChannelLabel(JSONController controller, int channel, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            // A text node rather than a number node, so the label goes out as a JSON string.
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // buildObj(1) gives ["settings","flex_channel",1,"label"].
        return "[\"settings\",\"flex_channel\"," + channel + ",\"label\"]";
    }

}
