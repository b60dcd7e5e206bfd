/*
 * Builds a JSON "set" message that mutes or unmutes one output channel through a Prodigy
 * controller. The constructor parses the path from buildObj(idx) into obj and encodes the boolean
 * as the number 1 or 0 for the payload. Unlike the JSONCommand-based commands here, it extends
 * ProdigyCommand, and it defines no equals or hashCode of its own.
 */
package pro.alvetro.directout.controller.json.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Output Mute")
public class SetOutputValueChannelMute extends ProdigyCommand {

    private final int idx;

    /**
     * Mute state; true means the payload is 1 and false means 0.
     */
    private final boolean newValue;

    public SetOutputValueChannelMute(ProdigyController<?> controller, int idx, boolean newValue) {
        super(controller);
        this.idx = idx;
        this.newValue = newValue;
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        try {
            // idx 7 gives ["settings","mute",7]. If parsing throws, the exception is logged and
            // the constructor returns without obj or payload set here.
            JsonNode obj = mapper.readTree(SetOutputValueChannelMute.buildObj(idx));
            jsonMessage.setObj(obj);
            // The boolean goes out as an integer, matching the IntBool OSC type declared below.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Path with -1 as index. Its annotation lists one device type, a channel range of 0–1664 and
     * OSC type IntBool, with no mapping range.
     */
    @JsonCommand(deviceType = "Prodigy.MX", arrayRanges = {0, 1664}, oscType = "IntBool")
    private static String buildObj() {
        return buildObj(-1);
    }

    public static String buildObj(int idx) {
        // The index is concatenated unchecked.
        return "[\"settings\",\"mute\"," + idx + "]";
    }
}
