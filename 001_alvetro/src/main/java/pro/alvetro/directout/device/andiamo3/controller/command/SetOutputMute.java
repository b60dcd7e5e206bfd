/*
 * Builds a "set" message that mutes or unmutes one output index. The path from buildObj is parsed
 * into a JSON array for obj, and the flag is sent as a number.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetOutputMute extends Andiamo3Command {
    public SetOutputMute(Andiamo3Controller controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            // For idx 2 the path is ["settings","output_mute",2]; on a parse error both obj and
            // payload are left out of the message.
            JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            // The flag is written as a number, true as 1 and false as 0, not as a JSON boolean.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        return "[\"settings\",\"output_mute\"," + idx + "]";
    }
}
