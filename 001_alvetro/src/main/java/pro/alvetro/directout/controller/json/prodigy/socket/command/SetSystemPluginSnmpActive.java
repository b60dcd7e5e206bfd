/*
 * Builds a "set" message that switches the snmp entry under licenses. The constructor sets type
 * "set", parses the fixed path with the controller's mapper into obj and sends the requested state
 * as a JSON boolean.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSystemPluginSnmpActive extends ProdigyCommand {

    public SetSystemPluginSnmpActive( ProdigyController controller,
                                      boolean newValue) {
        super( controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        // IOException is logged and not rethrown, and then obj and payload stay unassigned here.
        try {
            JsonNode obj;
            obj = mapper.readTree("[\"licenses\",\"snmp\",\"active\"]");
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error( e.getMessage(), e);
        }
    }
}
