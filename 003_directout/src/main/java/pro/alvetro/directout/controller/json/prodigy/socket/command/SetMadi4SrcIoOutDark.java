/*
 * Builds a "set" message that writes a boolean to the out_dark flag of one tx slot in a
 * madi4_netbase module. The target path is built as text by buildObj and parsed into obj, and the
 * flag becomes a boolean payload. If parsing fails, the exception is logged, the payload is
 * skipped, and the constructor still returns.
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

public class SetMadi4SrcIoOutDark extends JSONCommand {
    private final int slotIdx;
    private final int moduleIdx;
    private final boolean newValue;

    public SetMadi4SrcIoOutDark(JSONController controller, int slotIdx, int moduleIdx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.slotIdx = slotIdx;
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;
        JsonNode obj;
        try {
            // Keep the argument order (slotIdx, moduleIdx), because buildObj swaps them when it
            // writes the path.
            obj = mapper.readTree(buildObj(slotIdx, moduleIdx));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * slotIdx 0 and moduleIdx 2 yield ["settings","madi4_netbase",2,"tx",0,"out_dark"].
     */
    public static String buildObj(int slotIdx, int moduleIdx) {
        return  "[\"settings\",\"madi4_netbase\"," + moduleIdx + ",\"tx\"," + slotIdx + ",\"out_dark\"]";
    }
}
