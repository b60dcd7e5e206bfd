/*
 * Builds a "set" message that flips one input's polarity. obj is the path from buildObj, parsed by
 * the controller's mapper, and the boolean travels as the number 1 or 0.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetInputPhase extends Andiamo3Command {

    public SetInputPhase(Andiamo3Controller controller, int idx, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        JsonNode obj;
        try {
            obj = mapper.readTree(buildObj(idx));

            jsonMessage.setObj(obj);
            // true maps to 1 and false to 0, the same numeric encoding that SetInputMute uses.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);

            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // A parse failure is logged and not rethrown, so the caller still gets a constructed
            // command.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        // The key is input_polarity, not phase; idx 2 gives ["settings","input_polarity",2].
        return "[\"settings\",\"input_polarity\"," + idx + "]";
    }
}
