/*
 * Builds a "set" message that sets the out_dark flag for one tx slot of a madi_netbase module. The
 * two indices are combined into a path array that the shared ObjectMapper parses into the message
 * obj. The flag travels as a JSON boolean payload.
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

public class SetMadi2SrcIoOutDark extends JSONCommand {

    private final boolean newValue;
    private final int moduleIdx;
    private final int slotIdx;

    public SetMadi2SrcIoOutDark(JSONController controller, int slotIdx, int moduleIdx, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");

        this.slotIdx = slotIdx;
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;

        try {
            // A failure here is logged, and neither obj nor payload is assigned.
            JsonNode obj = mapper.readTree(buildObj(slotIdx, moduleIdx));
            jsonCommand.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonCommand.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int slotIdx, int moduleIdx) {
        // The order in the path is module then slot; slotIdx 4 and moduleIdx 1 give
        // ["settings","madi_netbase",1,"tx",4,"out_dark"].
        return "[\"settings\",\"madi_netbase\"," + moduleIdx + ",\"tx\"," + slotIdx + ",\"out_dark\"]";
    }
}
