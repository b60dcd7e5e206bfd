/*
 * Builds a "set" message that writes a boolean to the netbase_src entry of a numbered network slot
 * under settings. The constructor sets the message type, parses the buildObj path into obj and
 * wraps the flag as a boolean payload.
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

public class SetAceNetworkSRC extends JSONCommand {

    private final int idx;
    private final boolean newValue;

    /**
     * Set Network SRC for selected slot
     * @param controller device controller
     * @param idx Slot idx
     * @param newValue New value for property
     */
    public SetAceNetworkSRC(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // buildObj(5) gives ["settings","net",5,"netbase_src"], a four-element array once
            // readTree parses it.
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // A failed parse is only logged; construction continues and the message lacks the obj
            // and payload this block would set.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"net\"," + idx + ",\"netbase_src\"]";
    }
}
