/*
 * Sends a "set" request for the frequency of one sine-generator channel. The channel number sits
 * inside the path, before the field key "f", so channel 1 gives
 * ["settings","sine_generator",1,"f"]. The frequency goes out as a numeric payload.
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

public class SetSineGeneratorFrequency extends JSONCommand {

    private final int channel;
    private final double newValue;

    public SetSineGeneratorFrequency(JSONController controller, int channel, double newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            // Here the index is not the last path element; the trailing "f" selects a field within
            // that channel's entry. On a parse failure the error is logged and obj and payload
            // stay unset.
            final JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        return "[\"settings\",\"sine_generator\"," + channel + ",\"f\"]";
    }
}
