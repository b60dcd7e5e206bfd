/*
 * Builds a "set" message that writes a flex channel's mute state as a JSON boolean. It also tags
 * the class for OSC mapping through a Bool-typed annotated path builder.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Flex Mute")
public class SetFlexChannelMute extends ProdigyMPCommand {

    private final int              channel;
    private final boolean          newValue;


    public SetFlexChannelMute(ProdigyMPController controller, int channel, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();

        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(SetFlexChannelMute.buildObj(this.channel));
            jsonMessage.setObj(obj);
            // The flag travels as a real boolean, unlike the polarity setter, which encodes its
            // flag as 1 or 0.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // Parse errors are logged and swallowed, and the message then has its type but no obj
            // or payload.
            Logger log = LogManager.getLogger();
            log.error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        return "[\"settings\",\"flex_channel\"," + channel + ",\"mute\"]";
    }

    /**
     * The annotated no-argument builder returns the mute path with channel -1,
     * ["settings","flex_channel",-1,"mute"]. It declares an array range of 0 to 32 but no mapping
     * range.
     */
    @JsonCommand(
                 oscType = "Bool",
                 arrayRanges = { 0, 32 })
    private static String buildObj() {
        return buildObj(-1);
    }
}
