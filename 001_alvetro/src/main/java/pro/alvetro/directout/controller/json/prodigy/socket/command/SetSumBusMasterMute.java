/*
 * Builds a "set" message that mutes or unmutes one summing bus master channel. The constructor
 * parses the channel's mute path into obj and sends newValue as a boolean payload; a parse error
 * is only logged. A private no-argument path variant carries annotation data alongside the
 * class-level mapping name.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Sum Bus Master Mute")
public class SetSumBusMasterMute extends ProdigyCommand {

    private final int channel;
    private final boolean newValue;

    public SetSumBusMasterMute(ProdigyController controller, int channel, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        var jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            var obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // For channel 1 this yields ["settings","sum_bus_master",1,"mute"].
        return "[\"settings\",\"sum_bus_master\"," + channel + ",\"mute\"]";
    }

    /**
     * Puts -1 in the channel slot, giving ["settings","sum_bus_master",-1,"mute"]. The annotation
     * gives an array range of 0 to 32 and type "Bool".
     */
    @JsonCommand(arrayRanges = {0, 32}, oscType = "Bool")
    private static String buildObj() {
        return buildObj(-1);
    }
}
