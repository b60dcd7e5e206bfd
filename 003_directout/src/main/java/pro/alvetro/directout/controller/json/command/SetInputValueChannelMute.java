/*
 * Builds a "set" message that mutes or unmutes one input by index, sending the flag as the number
 * 1 or 0. The constructor parses the path from buildObj(idx) and sets the payload on the message
 * it gets from the base class. The annotated no-argument buildObj carries per-device annotation
 * data for the mapping named on the class.
 */
package pro.alvetro.directout.controller.json.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Input Mute")
public class SetInputValueChannelMute extends JSONCommand {
    private final int idx;
    private final boolean newValue;

    public SetInputValueChannelMute(JSONController controller, int idx, boolean newValue) {
        super(controller);
        this.idx = idx;
        this.newValue = newValue;

        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        // A failed parse is only logged, so the message keeps type "set" without obj or payload.
        try {
            final JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            // The payload is an integer, not a JSON boolean: true becomes 1 and false becomes 0.
            // Unlike the generator mute commands, the flag is not inverted.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @JsonCommands({
            @JsonCommand(deviceType = "Prodigy.MX", arrayRanges = {0, 1664}, oscType = "IntBool"),
            @JsonCommand(deviceType = "Maven.A", arrayRanges = {0, 400}, oscType = "IntBool")
    })
    private static String buildObj() {
        // Returns ["settings","input_mute",-1].
        return buildObj(-1);
    }

    public static String buildObj(int idx) {
        // idx 7 gives ["settings","input_mute",7].
        return "[\"settings\",\"input_mute\"," + idx + "]";
    }
}
