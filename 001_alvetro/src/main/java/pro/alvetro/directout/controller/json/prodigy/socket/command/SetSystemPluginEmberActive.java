/*
 * Builds a "set" message that enables or disables the ember entry under licenses. The constructor
 * sets type "set" on the base-class message, parses the fixed path into obj with the controller's
 * mapper and puts the flag in as a JSON boolean.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSystemPluginEmberActive extends ProdigyCommand {

    public SetSystemPluginEmberActive( ProdigyController controller,
                                       boolean newValue) {
        super( controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        // A parse failure is logged instead of thrown, and obj and payload are left unassigned by
        // this constructor.
        try {
            JsonNode obj;
            obj = mapper.readTree("[\"licenses\",\"ember\",\"active\"]");
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error( e.getMessage(), e);
        }
    }
}
