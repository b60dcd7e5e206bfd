/*
 * Builds a "set" message that writes an integer to the aux_3_index entry under pa_mode. The
 * constructor sets the type, turns the fixed buildObj path into the obj array and puts the int in
 * payload.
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

public class SetAcePATuningModeAuxIn3 extends JSONCommand {

    private final int newValue;

    /**
     * Set PA tuning mode AuxIn3
     * @param controller device controller
     * @param newValue New value for property
     */
    public SetAcePATuningModeAuxIn3(JSONController controller, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            // buildObj() always returns ["pa_mode","aux_3_index"], so the message address does not
            // depend on any argument.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // Any int the caller passes, negative or large, is written as a number node without
            // checks.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "[\"pa_mode\",\"aux_3_index\"]";
    }
}
