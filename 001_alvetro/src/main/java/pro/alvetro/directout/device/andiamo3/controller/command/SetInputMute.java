/*
 * Builds a "set" message that mutes or unmutes one input at the path
 * ["settings","input_mute",idx]. The constructor parses that path with the controller's shared
 * mapper and sends the flag as a number rather than as a JSON boolean.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetInputMute extends Andiamo3Command {

    public SetInputMute(Andiamo3Controller controller, int idx, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        JsonNode obj;
        try {
            obj = mapper.readTree(buildObj(idx));

            jsonMessage.setObj(obj);
            // true becomes 1 and false becomes 0, unlike the MADI and net flag commands here,
            // which send JSON true/false.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);

            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // If readTree fails, the error is only logged and obj and payload stay unset by this
            // constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        // idx is inserted unquoted, so idx 0 yields ["settings","input_mute",0].
        return "[\"settings\",\"input_mute\"," + idx + "]";
    }
}
