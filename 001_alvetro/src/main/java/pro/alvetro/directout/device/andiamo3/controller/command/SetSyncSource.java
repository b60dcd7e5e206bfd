/*
 * Builds a "set" message that writes an integer to the sync source setting. Every instance uses
 * the same fixed path.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetSyncSource extends Andiamo3Command {
    public SetSyncSource(Andiamo3Controller controller, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            // Parses ["settings","sync","source"]; a parse error is logged and obj and payload are
            // skipped.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // The integer is passed through unchanged as a JSON number; what each value selects is
            // not decided here.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj() {
        return "[\"settings\",\"sync\",\"source\"]";
    }
}
