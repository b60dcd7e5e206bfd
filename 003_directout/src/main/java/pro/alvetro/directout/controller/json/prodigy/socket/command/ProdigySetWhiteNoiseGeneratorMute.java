/*
 * Mutes or unmutes one white noise generator channel by setting its "enabled" flag on the device,
 * then updates the cached flag after acknowledgement. Both the device path and the local model
 * hold enabled, the opposite of mute, so the payload and the committed value are both negated.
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

public class ProdigySetWhiteNoiseGeneratorMute extends ProdigyCommand {
    private final int channel;
    /**
     * True means muted; it is never sent in this form.
     */
    private final boolean newValue;

    public ProdigySetWhiteNoiseGeneratorMute(final ProdigyController controller, final int channel, final boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(channel));
            jsonMessage.setObj(obj);
            // Mute true becomes enabled false, and mute false becomes enabled true.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(!newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int channel) {
        // For channel 0 this yields ["settings","white_noise_generator",0,"enabled"].
        return "[\"settings\",\"white_noise_generator\"," + channel + ",\"enabled\"]";
    }

    @Override
    public void commitChanges(final JSONMessage ack) {
        // Must use the same negation as the payload, or the cache would disagree with what the
        // device was told.
        super.commitChanges(ack);
        ((ProdigyDevData)getController().getDevData()).settings.white_noise_generators[this.channel].enabled = !this.newValue;
    }
}
