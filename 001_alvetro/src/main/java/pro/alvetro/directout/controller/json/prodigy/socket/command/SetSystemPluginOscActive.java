/*
 * Builds a "set" message that turns the osc entry under licenses on or off. The constructor parses
 * a fixed path array with the controller's mapper into obj and sends the flag as a JSON boolean
 * payload of type "set".
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSystemPluginOscActive extends ProdigyCommand {

    public SetSystemPluginOscActive( ProdigyController controller,
                                     boolean newValue) {
        super( controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        // On a parse error only a log entry is written. Obj and payload are then not set by this
        // constructor.
        try {
            JsonNode obj;
            obj = mapper.readTree("[\"licenses\",\"osc\",\"active\"]");
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error( e.getMessage(), e);
        }
    }
}
