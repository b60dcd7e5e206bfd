/*
 * Builds a "set" message that toggles the src_out flag for one tx slot of a madi_netbase module.
 * The indices are spliced into a path array that the shared ObjectMapper parses into the message
 * obj. The new state is attached as a JSON boolean payload.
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

public class SetMadi2SrcIoSrcOut extends JSONCommand {

    private final boolean newValue;
    private final int moduleIdx;
    private final int slotIdx;

    public SetMadi2SrcIoSrcOut(JSONController controller, int slotIdx, int moduleIdx, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");

        this.slotIdx = slotIdx;
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;

        try {
            // If readTree throws, the exception is logged, and obj and payload are not set.
            JsonNode obj = mapper.readTree(buildObj(slotIdx, moduleIdx));
            jsonCommand.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            // A false value still produces an explicit false node, so the payload is present
            // whenever parsing succeeded.
            jsonCommand.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int slotIdx, int moduleIdx) {
        // slotIdx 3 and moduleIdx 1 give ["settings","madi_netbase",1,"tx",3,"src_out"].
        return "[\"settings\",\"madi_netbase\"," + moduleIdx + ",\"tx\"," + slotIdx + ",\"src_out\"]";
    }
}
