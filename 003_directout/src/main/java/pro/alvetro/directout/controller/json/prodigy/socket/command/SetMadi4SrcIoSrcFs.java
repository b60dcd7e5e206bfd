/*
 * Builds a "set" message that writes an integer src_fs value to one tx slot of a madi4_netbase
 * module. Unlike the boolean tx flags, the value is wrapped as a number node. The obj path comes
 * from parsing the buildObj text, and an IOException there is only logged.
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

public class SetMadi4SrcIoSrcFs extends JSONCommand {
    private final int slotIdx;
    private final int moduleIdx;
    private final int newValue;

    public SetMadi4SrcIoSrcFs(JSONController controller, int slotIdx, int moduleIdx, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.slotIdx = slotIdx;
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;
        JsonNode obj;
        try {
            // The arguments are (slotIdx, moduleIdx), while the resulting path lists the module
            // before the slot.
            obj = mapper.readTree(buildObj(slotIdx, moduleIdx));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * slotIdx 3 and moduleIdx 1 produce ["settings","madi4_netbase",1,"tx",3,"src_fs"].
     */
    public static String buildObj(int slotIdx, int moduleIdx) {
        return  "[\"settings\",\"madi4_netbase\"," + moduleIdx + ",\"tx\"," + slotIdx + ",\"src_fs\"]";
    }
}
