/*
 * Builds a "set" message that mutes or unmutes one pink noise generator channel, using the path
 * from buildObj as obj and the flag as a numeric payload.
 */
package pro.alvetro.directout.controller.json.maven.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class MavenSetPinkNoiseGeneratorMute extends JSONCommand {

    private final int channel;
    private final boolean newValue;

    public MavenSetPinkNoiseGeneratorMute(@NotNull JSONController controller, final int channel, final boolean newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage msg = getJsonMessage();
        msg.setType("set");

        this.channel = channel;
        this.newValue = newValue;

        try {
            final JsonNode obj = mapper.readTree(buildObj(channel));
            msg.setObj(obj);

            // The flag is sent as a number, 1 for true and 0 for false, not as a JSON boolean like
            // the madi commands use.
            final int asInt = newValue ? 1 : 0;
            final JsonNode payload = JsonNodeFactory.instance.numberNode(asInt);

            msg.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        return "[\"settings\",\"pink_noise_generator\"," + channel + ",\"mute\"]";
    }
}
