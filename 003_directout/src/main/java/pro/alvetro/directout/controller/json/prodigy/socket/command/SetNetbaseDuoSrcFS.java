/*
 * Builds a "set" message that writes a number to the src_fs entry of one transmit slot on a
 * netbase_duo module. The path text from buildObj is parsed into a JSON array for the message
 * object, and the int becomes a number payload. Parse errors are only logged.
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

public class SetNetbaseDuoSrcFS extends JSONCommand {
    private final int slotIdx;
    private final int moduleIdx;
    private final int newValue;

    public SetNetbaseDuoSrcFS(JSONController controller, int slotIdx, int moduleIdx, int newValue) {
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
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonCommand.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int slotIdx, int moduleIdx) {
        // The module index comes before the slot index in the path, the opposite of the parameter
        // order. For example, slotIdx 0 and moduleIdx 1 give
        // ["settings","netbase_duo",1,"tx",0,"src_fs"].
        return "[\"settings\",\"netbase_duo\"," + moduleIdx + ",\"tx\"," + slotIdx + ",\"src_fs\"]";
    }
}
