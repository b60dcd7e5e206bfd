/*
 * Builds a "set" message that writes a boolean to the auto_src entry of a numbered network slot
 * under settings. The constructor sets the message type, parses the buildObj path into an array
 * for obj, and wraps the flag as a boolean payload.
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

public class SetAceNetworkAutoFastSRC extends JSONCommand {

    /**
     * Slot index and flag are kept on the instance as well as being written into the message.
     */
    private final int idx;
    private final boolean newValue;

    /**
     * Set Network AutoFastSRC for selected slot
     * @param controller device controller
     * @param idx Slot idx
     * @param newValue New value for property
     */
    public SetAceNetworkAutoFastSRC(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // buildObj(4) gives ["settings","net",4,"auto_src"]; the index sits between "net" and
            // the key, as in the MADI slot paths.
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // Only a parse failure reaches here; it is logged and obj and payload stay unset by
            // this code.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"net\"," + idx + ",\"auto_src\"]";
    }
}
