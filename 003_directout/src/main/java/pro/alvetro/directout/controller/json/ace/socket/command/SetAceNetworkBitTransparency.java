/*
 * Builds a "set" message that writes a boolean to the bit_transparent entry of a numbered network
 * slot under settings. The constructor fills the base command's message with the "set" type, the
 * path from buildObj parsed into a JSON array, and the boolean payload.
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

public class SetAceNetworkBitTransparency extends JSONCommand {

    private final int idx;
    private final boolean newValue;

    /**
     * Set Network BitTransparency for selected slot
     * @param controller device controller
     * @param idx Slot idx
     * @param newValue New value for property
     */
    public SetAceNetworkBitTransparency(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // The parameter idx is passed here rather than the field, but both hold the same value
            // since the field was just assigned from it.
            JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            // The flag becomes a JSON boolean node, so true is sent as true, not 1.
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        // buildObj(0) returns ["settings","net",0,"bit_transparent"].
        return "[\"settings\",\"net\"," + idx + ",\"bit_transparent\"]";
    }
}
