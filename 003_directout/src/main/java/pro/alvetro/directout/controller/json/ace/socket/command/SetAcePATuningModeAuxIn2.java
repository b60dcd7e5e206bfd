/*
 * Builds a "set" message that writes an integer to the aux_2_index entry under pa_mode. The
 * constructor sets the type, parses the fixed path from buildObj into obj and wraps the int as a
 * number payload.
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

public class SetAcePATuningModeAuxIn2 extends JSONCommand {

    private final int newValue;

    /**
     * Set PA tuning mode AuxIn2
     * @param controller device controller
     * @param newValue New value for property
     */
    public SetAcePATuningModeAuxIn2(JSONController controller, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            // With no index the parsed obj is the two-element array ["pa_mode","aux_2_index"];
            // only the aux number in the key differs from the aux 1 and aux 3 commands.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // A parse failure is logged and obj and payload stay unset by this code.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "[\"pa_mode\",\"aux_2_index\"]";
    }
}
