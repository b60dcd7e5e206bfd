/*
 * Sets the gain of one pink noise generator, selected by channel. The value is sent as a JSON
 * number to ["settings","pink_noise_generator",channel,"gain"]. On commitChanges, after the base
 * commit, the value is written to the gain field of that channel's element in the cached
 * pink_noise_generators array.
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

public class SetPinkNoiseGeneratorGain extends ProdigyCommand {

    private final int channel;
    private final double newValue;

    public SetPinkNoiseGeneratorGain(ProdigyController controller, int channel, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            // For channel 2 the obj is ["settings","pink_noise_generator",2,"gain"]. An
            // IOException is logged, and obj and payload then stay unset.
            JsonNode obj = mapper.readTree(buildObj(channel));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        return "[\"settings\",\"pink_noise_generator\"," + channel + ",\"gain\"]";
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        super.commitChanges(ack);
        // The generator object at pink_noise_generators[channel] is updated in place. An
        // out-of-range channel throws ArrayIndexOutOfBoundsException, and a null element there
        // throws NullPointerException.
        getController().getDevData().settings.pink_noise_generators[channel].gain = newValue;
    }

}
