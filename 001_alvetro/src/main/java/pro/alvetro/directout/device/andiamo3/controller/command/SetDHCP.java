/*
 * Builds a "set" message that turns the device's DHCP setting on or off, using the socket
 * manager's ObjectMapper to turn a fixed settings path into the message's obj.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetDHCP extends Andiamo3Command {

    public SetDHCP(Andiamo3Controller controller, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        try {
            // The path text is parsed into a JSON array node. If parsing throws, the error is only
            // logged, and this constructor sets neither obj nor payload.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj() {
        return "[\"settings\",\"ip_config\",\"use_dhcp\"]";
    }
}
