/*
 * Builds a "set" message that writes an integer to the aux_1_index entry under pa_mode. The path
 * has no index, so the constructor only sets the type, parses the fixed buildObj path into obj and
 * puts the int in payload.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetAcePATuningModeAuxIn1 extends JSONCommand {

    private final int newValue;

    /**
     * Set PA tuning mode AuxIn1
     * @param controller device controller
     * @param newValue New value for property
     */
    public SetAcePATuningModeAuxIn1(JSONController controller, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            // Every instance targets the same two-element array ["pa_mode","aux_1_index"], since
            // buildObj takes no argument.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // The int is sent unchanged as a number node; no range is checked here.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "[\"pa_mode\",\"aux_1_index\"]";
    }
}
