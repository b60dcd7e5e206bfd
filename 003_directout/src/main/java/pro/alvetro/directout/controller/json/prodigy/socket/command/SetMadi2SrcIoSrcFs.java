/*
 * Builds a "set" message that writes a numeric src_fs value into one tx slot of a madi_netbase
 * module. The slot and module indices form the path parsed into the message obj, and the integer
 * value is wrapped as a number node payload on the inherited message.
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

public class SetMadi2SrcIoSrcFs extends JSONCommand {

    private final int newValue;
    private final int moduleIdx;
    private final int slotIdx;

    /**
     * The caller passes slotIdx before moduleIdx, but the resulting path names the module first.
     */
    public SetMadi2SrcIoSrcFs(JSONController controller, int slotIdx, int moduleIdx, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");

        this.slotIdx = slotIdx;
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;

        try {
            // An IOException is logged, and the obj and payload are left unset.
            JsonNode obj = mapper.readTree(buildObj(slotIdx, moduleIdx));
            jsonCommand.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonCommand.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int slotIdx, int moduleIdx) {
        // slotIdx 0 and moduleIdx 2 give ["settings","madi_netbase",2,"tx",0,"src_fs"].
        return "[\"settings\",\"madi_netbase\"," + moduleIdx + ",\"tx\"," + slotIdx + ",\"src_fs\"]";
    }
}
