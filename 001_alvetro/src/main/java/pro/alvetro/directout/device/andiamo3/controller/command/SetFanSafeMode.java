/*
 * Builds a "set" message that writes a boolean to the device path fan/safe. The path is parsed
 * from buildObj with the mapper of the controller's socket manager. If parsing fails, the error is
 * logged and the message keeps its type but has no obj or payload.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.SocketManager;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetFanSafeMode extends Andiamo3Command {

    public SetFanSafeMode(Andiamo3Controller controller, boolean newValue) {
        super(controller);

        SocketManager socketManager = controller.getSocketManager();
        ObjectMapper mapper = socketManager.getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");

        JsonNode obj;
        JsonNode payload;
        try {
            obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // The mode is sent as a JSON boolean, true or false, not as text.
            payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj() {
        return "[\"fan\",\"safe\"]";
    }
}
