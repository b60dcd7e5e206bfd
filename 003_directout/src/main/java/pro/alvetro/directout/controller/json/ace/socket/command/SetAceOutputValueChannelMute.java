/*
 * Builds a "set" message that mutes or unmutes one output channel, sending the flag as the number
 * 1 or 0 rather than a JSON boolean. The path comes from buildObj(idx), which puts the channel
 * index last under output_mute. A private no-argument buildObj carries the command annotation and
 * delegates with -1.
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
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

/**
 * Set output mute for selected channel
 */
@OscJsonMappable("Output Mute")
public class SetAceOutputValueChannelMute extends JSONCommand {

    private final int idx;
    private final boolean newValue;

    /**
     * Set output mute for selected channel
     * @param controller device controller
     * @param idx output channel index (0-400)
     * @param newValue New value for property (true - enable mute, false - disable mute)
     */
    public SetAceOutputValueChannelMute(JSONController controller, int idx, boolean newValue) {
        // Unlike the sibling commands, the fields are assigned before the mapper lookup; the
        // message is built from the parameters, so this order does not change its content.
        super(controller);
        this.idx = idx;
        this.newValue = newValue;
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            // true becomes 1 and false becomes 0, matching the IntBool oscType declared on the
            // annotated builder below.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * This no-argument variant passes -1, so it returns ["settings","output_mute",-1]; the 0 to
     * 400 range exists only in the annotation and is not checked by any code here.
     */
    @JsonCommand(deviceType = "Ace", arrayRanges = {0, 400}, oscType = "IntBool")
    private static String buildObj() {
        return buildObj(-1);
    }

    @NotNull
    public static String buildObj(int idx) {
        // buildObj(12) gives ["settings","output_mute",12]; idx is not checked against 0 to 400,
        // so any int, including -1, is written as-is.
        return "[\"settings\",\"output_mute\"," + idx + "]";
    }
}
