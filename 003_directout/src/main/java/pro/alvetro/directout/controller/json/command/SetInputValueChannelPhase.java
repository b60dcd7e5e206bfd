/*
 * Builds a "set" message for the polarity of one input by index. The path from buildObj(idx)
 * targets input_polarity, and the flag goes out as the integer 1 or 0.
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

public class SetInputValueChannelPhase extends JSONCommand {
    private final int idx;
    private final boolean newValue;

    public SetInputValueChannelPhase(JSONController controller, int idx, boolean newValue) {
        super(controller);
        this.idx = idx;
        this.newValue = newValue;

        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        // A failed parse is logged, and the message then carries only its "set" type.
        try {
            final JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            // true maps to 1 and false to 0, written as a JSON number rather than a boolean.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        // idx 2 gives ["settings","input_polarity",2].
        return "[\"settings\",\"input_polarity\"," + idx + "]";
    }
}
