/*
 * Builds a "set" message that mutes or unmutes one white noise generator by writing its enabled
 * flag, and mirrors the result into local device data once acknowledged. Both the payload and the
 * committed value are the inverse of newValue, so the device and the local model agree. The path
 * for channel is parsed into obj with the controller's mapper.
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

public class SetWhiteNoiseGeneratorMute extends ProdigyCommand {
    private final int channel;
    private final boolean newValue;

    public SetWhiteNoiseGeneratorMute( @NotNull ProdigyController controller,
                                       int channel, boolean newValue) {
        super( controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;

        // A parse failure is only logged, and obj and payload are then left unset by this
        // constructor.
        try {
            JsonNode obj;
            obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);

            // the device stores "enabled", so a mute is sent inverted
            JsonNode payload = JsonNodeFactory.instance.booleanNode(!newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error( e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // Channel 0 gives ["settings","white_noise_generator",0,"enabled"].
        return "[\"settings\",\"white_noise_generator\"," + channel +",\"enabled\"]";
    }

    @Override
    public void commitChanges( JSONMessage ack) {
        super.commitChanges(ack);
        // This uses the same inversion as the payload, so a mute of true stores enabled false.
        // channel must index into white_noise_generators, or an ArrayIndexOutOfBoundsException
        // follows.
        getController().getDevData().settings.white_noise_generators[channel].enabled = !newValue;
    }
}
