/*
 * Builds a "set" message that writes a boolean to the frame_96k flag of one tx slot in a
 * madi4_netbase module. The path text from buildObj is parsed into obj and the flag becomes a
 * boolean payload. A parse error is only logged, and this constructor then sets neither obj nor
 * payload.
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

public class SetMadi4SrcIoFrame96k extends JSONCommand {
    private final int slotIdx;
    private final int moduleIdx;
    private final boolean newValue;

    public SetMadi4SrcIoFrame96k(JSONController controller, int slotIdx, int moduleIdx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.slotIdx = slotIdx;
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;
        JsonNode obj;
        try {
            // The arguments arrive as (slotIdx, moduleIdx), but the path places the module before
            // the slot.
            obj = mapper.readTree(buildObj(slotIdx, moduleIdx));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * slotIdx 2 and moduleIdx 5 give ["settings","madi4_netbase",5,"tx",2,"frame_96k"]. Negative
     * ints pass through unchecked as JSON numbers.
     */
    public static String buildObj(int slotIdx, int moduleIdx) {
        return  "[\"settings\",\"madi4_netbase\"," + moduleIdx + ",\"tx\"," + slotIdx + ",\"frame_96k\"]";
    }
}
