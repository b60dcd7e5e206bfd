/*
 * Builds a "set" message that writes a gain value for one sine generator channel and, once the
 * message is acknowledged, mirrors that value into the controller's device data. The constructor
 * stores the channel and value, builds the per-channel path with buildObj(int) and sends the gain
 * as a double payload. commitChanges later reuses the stored fields.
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

public class SetSineGeneratorGain extends ProdigyCommand {

    private final int channel;
    private final double newValue;

    public SetSineGeneratorGain(ProdigyController controller, int channel, double newValue) {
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
    public static String buildObj(int channel) {
        return "[\"settings\",\"sine_generator\"," + channel + ",\"gain\"]";
    }

    /**
     * Runs the inherited commit first, then copies the gain into sine_tone_generators[channel].
     * The channel must be a valid index into that array, or this throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void commitChanges(JSONMessage ack) {
        super.commitChanges(ack);

        getController().getDevData().settings.sine_tone_generators[channel].gain = newValue;
    }
}
