/*
 * Builds a "set" command that mutes or unmutes one flex channel, and is marked as mappable under
 * the name "Flex Mute". The constructor sets the type, parses the path from buildObj into the
 * message object, then sends newValue as a JSON boolean. A private no-argument buildObj carries
 * the per-device JsonCommand annotations.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Flex Mute")
public class SetFlexChannelMute extends JSONCommand {
    private final int channel;
    private final boolean newValue;

    public SetFlexChannelMute(JSONController controller, int channel, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            // A boolean node, so the payload is literally true or false. By contrast, the polarity
            // command sends its flag as 1 or 0.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // buildObj(2) gives ["settings","flex_channel",2,"mute"].
        return "[\"settings\",\"flex_channel\"," + channel + ",\"mute\"]";
    }

    /**
     * Each entry names a device type with oscType "Bool" and, unlike the gain command, no
     * mappingRange. Its arrayRanges is 0 to 32 for the first entry and 0 to 64 for the other two.
     * The method returns buildObj(-1), that is ["settings","flex_channel",-1,"mute"].
     */
    @JsonCommands({
            @JsonCommand(
                    deviceType = "Prodigy.MP",
                    oscType = "Bool",
                    arrayRanges = {0, 32}
            ),
            @JsonCommand(
                    deviceType = "Prodigy.MX",
                    oscType = "Bool",
                    arrayRanges = {0, 64}
            ),
            @JsonCommand(
                    deviceType = "Maven.A",
                    oscType = "Bool",
                    arrayRanges = {0, 64}
            )
    })
    private static String buildObj() {
        return buildObj(-1);
    }
}
