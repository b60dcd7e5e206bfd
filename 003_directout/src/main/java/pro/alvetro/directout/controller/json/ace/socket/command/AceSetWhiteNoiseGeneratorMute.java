/*
 * Builds a "set" message that mutes or unmutes one white noise generator channel, addressing it by
 * the path ["settings","white_noise_generator",channel,"mute"] and sending the flag as a number.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class AceSetWhiteNoiseGeneratorMute extends JSONCommand {

    private final int channel;
    private final boolean newValue;

    public AceSetWhiteNoiseGeneratorMute(JSONController controller, int channel, boolean newValue) {
        super(controller);

        /*
        set["settings","white_noise_generator",0,"mute"]payload0
         */
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;

        try {
            // A parse failure is logged and leaves obj and payload unset; the channel is inserted
            // unchecked, so channel 4 gives [...,4,"mute"].
            JsonNode obj = mapper.readTree(buildObj(channel));
            jsonMessage.setObj(obj);

            // The mute flag goes out as 1 or 0, matching the other generator mutes rather than the
            // boolean payloads of the MADI setters.
            int asInt = newValue ? 1 : 0;
            JsonNode payload = JsonNodeFactory.instance.numberNode(asInt);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int channel) {
        return "[\"settings\",\"white_noise_generator\"," + (channel) + ",\"mute\"]";
    }
}
