/*
 * Builds a "set" message that writes a new low fan temperature threshold to the device. The
 * constructor parses the two-key path from buildObj with the controller's mapper into the
 * message's obj node, and wraps the integer argument as the payload.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;
import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3RootResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.FanResponseParser;

public class SetTempThresholdLow extends Andiamo3Command {

    public SetTempThresholdLow(Andiamo3Controller controller, int newValue) {
        super(controller);
        ObjectMapper jsm = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            // If the path cannot be parsed, the error is only logged and the constructor returns
            // normally, leaving a message of type "set" with no obj or payload.
            JsonNode obj = jsm.readTree(buildObj());
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance
                    .numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns the JSON array ["fan","temp_thresh_lo"]. The first key selects the fan section and
     * the second selects the field inside it, the same field FanResponseParser reads back into the
     * low-threshold property.
     */
    public static String buildObj() {
        return "["
                + "\"" + Andiamo3RootResponseParser.FAN + "\","
                + "\"" + FanResponseParser.TEMP_THRESH_LO + "\""
                + "]";
    }
}
