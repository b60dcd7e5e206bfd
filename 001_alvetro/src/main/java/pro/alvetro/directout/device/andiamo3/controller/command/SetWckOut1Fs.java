/*
 * Builds a "set" message carrying a boolean for the wck_out_1fs entry under the wck_io settings,
 * using the socket manager's ObjectMapper to turn a fixed path into the message's obj.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetWckOut1Fs extends Andiamo3Command {

    public SetWckOut1Fs(Andiamo3Controller controller, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns the path as JSON array text of three keys, settings, wck_io and wck_out_1fs, which
     * the constructor parses with readTree.
     */
    public static String buildObj() {
        return "[\"settings\",\"wck_io\",\"wck_out_1fs\"]";
    }
}
