/*
 * Builds a "set" message that gives the device a new color as text. The constructor parses the
 * path from buildObj into the message's obj and wraps the string as the payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.SocketManager;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetDeviceColor extends ProdigyCommand {
    private final String newValue;

    public SetDeviceColor(ProdigyController controller, String newValue) {
        super(controller);
        SocketManager socketManager = controller.getSocketManager();
        ObjectMapper mapper = socketManager.getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            // Produces the array ["settings","color"]; if parsing throws, the error is logged and
            // the message keeps only its "set" type.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // The string is not checked or trimmed; it becomes a JSON string node as it is.
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj() {
        StringBuilder sblTmplt = new StringBuilder();
        sblTmplt.append("[");
        sblTmplt.append("\"settings\",");
        sblTmplt.append("\"color\"");
        sblTmplt.append("]");
        return sblTmplt.toString();
    }
}
