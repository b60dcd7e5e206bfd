/*
 * Builds a "set" message that writes an integer temperature threshold to the fan section, at the
 * two-element path from buildObj. The constructor sets the type, parses the path and attaches
 * newValue as a JSON number. No range or unit check is made, so the int passes through unchanged.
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

public class SetTempThreshold extends JSONCommand {

    private final int newValue;


    public SetTempThreshold(JSONController controller, int newValue) {
        super(controller);


        final ObjectMapper mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // Unlike most setters here, this path sits under "fan" rather than "settings" and always
        // parses to ["fan","temp_thres"].
        return "[\"fan\",\"temp_thres\"]";
    }
}
