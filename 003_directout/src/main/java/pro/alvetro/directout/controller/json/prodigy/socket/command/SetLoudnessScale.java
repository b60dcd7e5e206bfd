/*
 * Builds a "set" message that writes a numeric value to the scale entry of one loudness channel.
 * The channel number is spliced into a JSON path array, which the controller's ObjectMapper parses
 * into the message obj. The value becomes a number node payload, and acknowledgement handling is
 * left to JSONCommand.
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

public class SetLoudnessScale extends JSONCommand {

    private final int newValue;
    private final int channel;

    public SetLoudnessScale(JSONController controller, int channel, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;

        try {
            // A parse failure is logged and leaves obj and payload unset on the message.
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
        // The channel is inserted as a bare JSON number, so channel 3 gives
        // ["settings","loudness","channels",3,"scale"]; a negative channel such as -1 still yields
        // valid JSON.
        return "[\"settings\",\"loudness\",\"channels\"," + channel + ",\"scale\"]";
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // Adds no behaviour of its own and passes the ack straight to the parent.
        super.commitChanges(ack);
    }
}
