/*
 * Builds a "set" message that writes a frequency for one sine generator channel. buildObj(int)
 * splices the channel number into the path, and the mapper parses that path into a JSON array for
 * obj. The frequency is sent as a double numeric payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSineGeneratorFrequency extends ProdigyCommand {

    private final int channel;
    private final double newValue;

    public SetSineGeneratorFrequency(ProdigyController controller, int channel, double newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);

            // A double payload keeps fractional values such as 440.5 intact instead of truncating
            // them.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // The channel is written as a bare JSON number inside the array; for example, channel 3
        // gives ["settings","sine_generator",3,"f"].
        return "[\"settings\",\"sine_generator\"," + channel + ",\"f\"]";
    }
}
