/*
 * Builds a "set" message that writes a boolean to the legacy entry of a numbered MADI slot under
 * settings. The constructor takes the message from the base command, sets its type, stores the
 * parsed buildObj path as obj and the boolean as payload.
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

public class SetAceMadiLegacy extends JSONCommand {

    private final int idx;
    private final boolean newValue;

    /**
     * Set MADI legacy for selected slot
     * @param controller device controller
     * @param idx Station index
     * @param newValue New value for property
     */
    public SetAceMadiLegacy(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(this.newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int slot) {
        // The slot number is concatenated unquoted, so buildObj(1) yields
        // ["settings","madi",1,"legacy"] with a JSON number in third place.
        return "[\"settings\",\"madi\"," + slot + ",\"legacy\"]";
    }
}
