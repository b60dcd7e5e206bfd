/*
 * Builds a "set" message that switches the NMOS license plugin on or off. A fixed path is parsed
 * by the socket manager's Jackson mapper into an array node, and the flag is sent as a boolean
 * payload, not as text.
 */
package pro.alvetro.directout.controller.json.command.license;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetSystemPluginNmosActive extends JSONCommand {

    public SetSystemPluginNmosActive(JSONController controller, boolean newValue) {

        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        try {
            // The path is the same for every instance and takes no index. On an IOException the
            // error is only logged, and the message is left without an object and a payload.
            JsonNode obj = mapper.readTree("[\"licenses\",\"nmos\",\"active\"]");
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
}
