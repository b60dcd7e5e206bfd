/*
 * Builds a "set" message that switches the bridge entry under licenses. The path array is parsed
 * from fixed JSON text with the controller's mapper into obj. The requested state is sent as a
 * JSON boolean payload under the message type "set".
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSystemPluginBridgeActive extends ProdigyCommand {

    public SetSystemPluginBridgeActive( ProdigyController controller,
                                        boolean newValue) {
        super( controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        // If readTree throws, the exception is logged and swallowed. Neither obj nor payload is
        // then assigned here.
        try {
            JsonNode obj;
            obj = mapper.readTree("[\"licenses\",\"bridge\",\"active\"]");
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error( e.getMessage(), e);
        }
    }
}
