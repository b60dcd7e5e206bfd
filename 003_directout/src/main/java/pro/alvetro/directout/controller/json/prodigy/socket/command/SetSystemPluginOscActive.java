/*
 * Builds a "set" message that makes the osc entry under licenses active or inactive, sending
 * newValue as a JSON boolean. The path is an inline literal, and the argument is not kept in a
 * field.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetSystemPluginOscActive extends JSONCommand {
    public SetSystemPluginOscActive(JSONController controller, boolean newValue) {
        super(controller);

        final ObjectMapper mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        try {
            // The path never varies between instances. A parse failure is only logged, and the
            // message keeps just its "set" type.
            JsonNode obj = mapper.readTree("[\"licenses\",\"osc\",\"active\"]");
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
}
