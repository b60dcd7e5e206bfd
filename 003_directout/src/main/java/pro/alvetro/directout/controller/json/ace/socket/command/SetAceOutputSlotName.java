/*
 * Builds a "set" message that writes a text name for one numbered output slot. The constructor
 * sets the type, parses the path from buildObj into an array for obj, and puts the name in payload
 * as a text node.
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

public class SetAceOutputSlotName extends JSONCommand {

    private final int idx;
    private final String newValue;

    /**
     * Set output slot name for selected slot
     * @param controller device controller
     * @param idx Slot idx
     * @param newValue New value for property
     */
    public SetAceOutputSlotName(JSONController controller, int idx, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // The path ends at the index with no trailing key: buildObj(5) gives
            // ["settings","output_slot_name",5].
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            // The name goes into a text node rather than the path string, so quotes or other
            // special characters in it are escaped by Jackson when the node is written.
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"output_slot_name\"," + idx + "]";
    }
}
