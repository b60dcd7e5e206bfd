/*
 * Builds a "set" message that writes the bit_transparent flag of one transmit slot on one
 * netbase_duo module. buildObj places both indices in the path, the path is parsed into a JSON
 * array for the message object, and the flag is sent as a boolean payload. Parse errors are
 * logged, not rethrown.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetNetbaseDuoBitTransparent extends JSONCommand {
    private final int slotIdx;
    private final int moduleIdx;
    private final boolean newValue;

    public SetNetbaseDuoBitTransparent(JSONController controller, int slotIdx, int moduleIdx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();

        jsonCommand.setType("set");
        this.slotIdx = slotIdx;
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(slotIdx, moduleIdx));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonCommand.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int slotIdx, int moduleIdx) {
        // The module index comes before the slot index in the path, although the parameters take
        // the slot first. For example, slotIdx 2 and moduleIdx 0 give
        // ["settings","netbase_duo",0,"tx",2,"bit_transparent"].
        return "[\"settings\",\"netbase_duo\"," + moduleIdx + ",\"tx\"," + slotIdx + ",\"bit_transparent\"]";
    }
}
