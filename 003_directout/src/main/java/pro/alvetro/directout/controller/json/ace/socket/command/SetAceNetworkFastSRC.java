/*
 * Builds a "set" message that writes a boolean to the src entry of a numbered network slot under
 * settings. The constructor sets the type, parses the string from buildObj into an array node for
 * obj, and wraps the flag as payload.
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

public class SetAceNetworkFastSRC extends JSONCommand {

    private final int idx;
    private final boolean newValue;

    /**
     * Set Network FastSRC for selected slot
     * @param controller device controller
     * @param idx Slot idx
     * @param newValue New value for property
     */
    public SetAceNetworkFastSRC(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // buildObj(2) gives ["settings","net",2,"src"]; the key is the bare "src", distinct
            // from "auto_src" and "netbase_src" used by the other network commands.
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // On a parse failure the exception is logged and obj and payload are not set by this
            // constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"net\"," + idx + ",\"src\"]";
    }
}
