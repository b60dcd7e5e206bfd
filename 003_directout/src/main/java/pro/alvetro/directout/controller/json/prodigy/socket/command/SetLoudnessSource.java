/*
 * Prepares a "set" message that assigns a numeric source to one loudness channel. buildObj turns
 * the channel into a path array, the shared ObjectMapper parses it into the message obj, and the
 * integer value is wrapped as a number node payload. When an ack arrives, commitChanges simply
 * hands it to JSONCommand.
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

public class SetLoudnessSource extends JSONCommand {

    private final int newValue;
    private final int channel;

    public SetLoudnessSource(JSONController controller, int channel, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;

        try {
            // An IOException here is only logged, so the message is left without obj and payload.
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
        // For channel 0 this returns ["settings","loudness","channels",0,"source"]; any int
        // concatenates to a valid JSON number.
        return "[\"settings\",\"loudness\",\"channels\"," + channel + ",\"source\"]";
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // Only delegates, so the ack is handled exactly as in JSONCommand.
        super.commitChanges(ack);
    }
}
