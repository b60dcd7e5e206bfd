/*
 * Builds a "set" message that switches the home entry under licenses. The fixed path text is
 * parsed with the controller's shared mapper into obj. The boolean becomes the payload, and the
 * message type is "set".
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSystemPluginHomeActive extends ProdigyCommand {

    public SetSystemPluginHomeActive(ProdigyController<?> controller,
                                     boolean newValue) {
        super( controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        // IOException is caught and logged, so the caller gets a command whose obj and payload
        // were not set here.
        try {
            JsonNode obj;
            obj = mapper.readTree("[\"licenses\",\"home\",\"active\"]");
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error( e.getMessage(), e);
        }
    }
}
