/*
 * Builds a "set" message that writes an integer to the "temp_thresh_hi" entry under "fan". The
 * path is fixed and takes no index.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetTempThresholdHigh extends Andiamo3Command {
    public SetTempThresholdHigh(Andiamo3Controller controller, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            // Parses ["fan","temp_thresh_hi"]; unlike the other settings paths, it does not start
            // with "settings". On failure, obj and payload are left unset.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // The threshold is sent as a JSON number with no bounds check.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj() {
        return "[\"fan\",\"temp_thresh_hi\"]";
    }
}
