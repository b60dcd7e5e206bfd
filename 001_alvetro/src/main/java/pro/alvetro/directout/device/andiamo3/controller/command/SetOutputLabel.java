/*
 * Builds a "set" message that writes a text label to one output index. The path from buildObj is
 * parsed and set as obj, and the string becomes a JSON text node as the payload. No equals or
 * hashCode is declared here, so comparison is whatever the superclass provides.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetOutputLabel extends Andiamo3Command {
    public SetOutputLabel(Andiamo3Controller controller, int idx, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            // For idx 0 the parsed path is ["settings","output_label",0]; a parse failure is
            // logged and skips setting both obj and payload.
            JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        return "[\"settings\",\"output_label\"," + idx + "]";
    }
}
