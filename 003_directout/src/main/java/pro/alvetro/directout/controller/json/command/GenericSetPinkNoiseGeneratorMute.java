/*
 * Builds a "set" message that mutes or unmutes one pink noise generator channel by writing its
 * "enabled" flag. The constructor parses the path from buildObj and sets a boolean payload on the
 * message it gets from the base class.
 */
package pro.alvetro.directout.controller.json.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class GenericSetPinkNoiseGeneratorMute extends JSONCommand {
    private final int channel;
    /**
     * The mute flag as the caller passed it; the payload carries its negation.
     */
    private final boolean newValue;

    public GenericSetPinkNoiseGeneratorMute(JSONController controller, int channel, boolean newMute) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newMute;

        try {
            final JsonNode obj = mapper.readTree(buildObj(channel));
            jsonMessage.setObj(obj);
            // The path addresses "enabled", so the flag is inverted: newMute true sends false, and
            // newMute false sends true.
            final JsonNode payload = JsonNodeFactory.instance.booleanNode(!newMute);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // Channel 0 yields ["settings","pink_noise_generator",0,"enabled"].
        return "[\"settings\",\"pink_noise_generator\"," + channel + ",\"enabled\"]";
    }
}
