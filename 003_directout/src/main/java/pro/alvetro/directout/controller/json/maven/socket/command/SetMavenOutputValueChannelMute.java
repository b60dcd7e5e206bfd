/*
 * Creates a "set" message that mutes or unmutes one output channel. The channel index is turned
 * into a path by buildObj and parsed by the controller's mapper into obj, and the mute state is
 * sent as a number. A private no-argument overload of buildObj carries the @JsonCommand annotation
 * and builds the same path without a real channel number.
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
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Output Mute")
public class SetMavenOutputValueChannelMute extends JSONCommand {
    private final int idx;
    private final boolean newValue;

    public SetMavenOutputValueChannelMute(JSONController controller, int idx, boolean newValue) {
        super(controller);

        this.idx = idx;
        this.newValue = newValue;
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        try {
            JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);

            // The flag is encoded as the number 1 or 0 rather than as a JSON boolean, so true
            // becomes 1 and false becomes 0.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns the path with -1 where the channel index goes, ["settings","output_mute",-1]. This
     * lets the annotated method produce a path without a concrete channel.
     */
    @JsonCommand(deviceType = "Maven.A", arrayRanges = { 0, 400 }, oscType = "IntBool")
    private static String buildObj() {
        return buildObj(-1);
    }

    /**
     * Channel 12 gives ["settings","output_mute",12]. The index is the final array element.
     */
    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"output_mute\"," + idx + "]";
    }
}
