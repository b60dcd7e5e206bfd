/*
 * Builds a "set" message that mutes or unmutes one sine generator channel by writing its enabled
 * flag, and after acknowledgement updates the local copy of that flag. The caller passes mute
 * semantics. Both the payload and commitChanges negate that value, so the value sent and the value
 * stored always agree.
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

public class SetSineGeneratorMute extends ProdigyCommand {

    private final int channel;
    private final boolean newValue;

    public SetSineGeneratorMute(ProdigyController controller, int channel, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(channel));
            jsonMessage.setObj(obj);

            // The device stores an "enabled" flag, so mute is sent inverted
            JsonNode payload = JsonNodeFactory.instance.booleanNode(!newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // For example, channel 1 gives ["settings","sine_generator",1,"enabled"].
        return "[\"settings\",\"sine_generator\"," + channel + ",\"enabled\"]";
    }

    /**
     * Mute true stores enabled false in sine_tone_generators[channel], which matches what the
     * constructor sent. The channel must be a valid index into that array.
     */
    @Override
    public void commitChanges(JSONMessage ack) {
        super.commitChanges(ack);

        getController().getDevData().settings.sine_tone_generators[channel].enabled = !newValue;
    }
}
