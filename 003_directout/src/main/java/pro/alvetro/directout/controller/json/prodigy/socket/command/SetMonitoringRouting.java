/*
 * Builds a "set" message that writes a numeric routing value for one monitoring index. buildObj
 * appends the index to the ["settings","monitoring","routing"] path, the text is parsed into a
 * JSON array as the message object, and the value is sent as a number payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetMonitoringRouting extends JSONCommand {

    public SetMonitoringRouting(JSONController controller, int idx, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        // A parse failure is logged and swallowed, which leaves both the object and the payload
        // unset.
        try {
            JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int idx) {
        // For idx 0 the text is ["settings","monitoring","routing",0].
        return "[\"settings\",\"monitoring\",\"routing\"," + idx + "]";
    }
}
