/*
 * Builds a "set" message that writes an integer to one entry of the routing matrix, selected by
 * idx.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetRoutingMatrix extends Andiamo3Command {
    public SetRoutingMatrix(Andiamo3Controller controller, int idx, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            // For idx 4 the path is ["routing","matrix",4]; a parse failure is logged and skips
            // both obj and payload.
            JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            // newValue is sent as a plain JSON number with no range check on it or on idx.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        return "[\"routing\",\"matrix\"," + idx + "]";
    }
}
