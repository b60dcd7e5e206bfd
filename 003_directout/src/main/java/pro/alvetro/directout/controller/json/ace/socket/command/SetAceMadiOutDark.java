/*
 * Builds a "set" message that writes a boolean to the out_dark entry of a numbered MADI slot under
 * settings. The constructor sets the message type, turns the string path from buildObj into a JSON
 * array for obj, and puts the flag in payload.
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

public class SetAceMadiOutDark extends JSONCommand {

    private final int idx;
    private final boolean newValue;

    /**
     * Set MADI OutDark for selected slot
     * @param controller device controller
     * @param idx Station index
     * @param newValue New value for property
     */
    public SetAceMadiOutDark(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            // booleanNode sends the flag as the JSON literal true or false, not as 1 or 0 as the
            // output mute command does.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(this.newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int slot) {
        // For slot 0 the path is ["settings","madi",0,"out_dark"]; parsing this string is what
        // gives obj its array form rather than a text value.
        return "[\"settings\",\"madi\"," + slot + ",\"out_dark\"]";
    }
}
