/*
 * Builds a "set" message for the sync follow_range setting. The path is fixed, and the flag is
 * sent as a JSON boolean.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetSyncFollowRange extends Andiamo3Command {
    public SetSyncFollowRange(Andiamo3Controller controller, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            // The fixed text ["settings","sync","follow_range"] is parsed here; on failure obj and
            // payload are not set.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // Sent as a JSON true or false literal, not as 1 or 0.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj() {
        return "[\"settings\",\"sync\",\"follow_range\"]";
    }
}
