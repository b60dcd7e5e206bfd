/*
 * Sets the gain of one pink noise generator channel and mirrors it into the cached device data
 * after acknowledgement. The constructor stores the channel and value, then builds a "set" message
 * whose obj is the parsed path and whose payload is a number node. commitChanges indexes
 * pink_noise_generators by the stored channel.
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
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class ProdigySetPinkNoiseGeneratorGain extends ProdigyCommand {
    private final int channel;
    private final double newValue;

    public ProdigySetPinkNoiseGeneratorGain(final ProdigyController controller, final int channel, final double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(channel));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int channel) {
        // For channel 2 this yields ["settings","pink_noise_generator",2,"gain"], which readTree
        // parses into a four-element array node.
        return "[\"settings\",\"pink_noise_generator\"," + channel + ",\"gain\"]";
    }

    @Override
    public void commitChanges(final JSONMessage ack) {
        // Runs before the local write; a channel outside the array throws
        // ArrayIndexOutOfBoundsException on the next line.
        super.commitChanges(ack);
        ((ProdigyDevData)getController().getDevData()).settings.pink_noise_generators[this.channel].gain = this.newValue;
    }
}
