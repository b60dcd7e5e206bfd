/*
 * Produces a "set" message that writes an integer to the unit entry of one loudness channel. The
 * path text from buildObj is parsed by the controller's ObjectMapper into the obj, and the value
 * becomes a JSON number payload on the inherited message. Ack processing is delegated unchanged to
 * JSONCommand.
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

public class SetLoudnessUnit extends JSONCommand {

    private final int newValue;
    private final int channel;

    public SetLoudnessUnit(JSONController controller, int channel, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;

        try {
            // When parsing fails, the exception is logged and nothing more is set on the message.
            JsonNode obj = mapper.readTree(buildObj(channel));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // For example, channel 5 yields ["settings","loudness","channels",5,"unit"], with the
        // channel as a JSON number rather than a string.
        return "[\"settings\",\"loudness\",\"channels\"," + channel + ",\"unit\"]";
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // Delegates the ack to the parent without extra work.
        super.commitChanges(ack);
    }
}
