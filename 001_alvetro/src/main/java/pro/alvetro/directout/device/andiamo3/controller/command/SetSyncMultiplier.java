/*
 * Builds a "set" message that writes an integer to the sync multiplier setting. The path is fixed
 * and takes no index.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetSyncMultiplier extends Andiamo3Command {
    public SetSyncMultiplier(Andiamo3Controller controller, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            // Parses ["settings","sync","multiplier"]; if that throws, the message keeps only its
            // type.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // The integer is sent as a JSON number as given, with no range check here.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj() {
        return "[\"settings\",\"sync\",\"multiplier\"]";
    }
}
