/*
 * Builds a "set" message for one DSP mute group. The group is addressed by index in the path from
 * buildObj, and the on/off flag is encoded as a number.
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

public class SetDspMuteGroup extends JSONCommand {
    private final int idx;
    private final boolean newValue;

    public SetDspMuteGroup(final JSONController controller, final int idx, final boolean newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            final JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            // true becomes 1 and false becomes 0. The compressor enable commands send a JSON
            // boolean instead, but this path takes a numeric payload.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    
    @NotNull
    public static String buildObj(final int idx) {
        // The index is the last path element, with no trailing key. For example, idx 5 gives
        // ["settings","dsp_mute_group",5].
        return "[\"settings\",\"dsp_mute_group\"," + idx + "]";
    }
}
