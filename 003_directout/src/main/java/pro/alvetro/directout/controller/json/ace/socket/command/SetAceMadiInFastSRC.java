/*
 * Builds a "set" message that writes one boolean to the src_in entry of a numbered MADI entry
 * under settings. The constructor fills the message supplied by the base command. It sets the
 * type, parses the path string from buildObj into a JSON array as obj, and wraps the boolean as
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

public class SetAceMadiInFastSRC extends JSONCommand {

    private final int idx;
    private final boolean newValue;

    /**
     * Set MADI In FastSRC
     * @param controller device controller
     * @param idx Station index
     * @param newValue New value for property
     */
    public SetAceMadiInFastSRC(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // buildObj(3) gives ["settings","madi",3,"src_in"], which readTree turns into a
            // four-element array node; a negative int still concatenates into valid JSON.
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"madi\"," + idx + ",\"src_in\"]";
    }
}
