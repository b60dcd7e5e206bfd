/*
 * Builds a "set" message that writes a numeric sync source for one netbase_duo module. buildObj
 * puts the module index into the path, the path is parsed into a JSON array as the message object,
 * and the value becomes a number payload.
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

public class SetNetbaseDuoSyncSource extends JSONCommand {
    private final int moduleIdx;
    private final int newValue;

    public SetNetbaseDuoSyncSource(JSONController controller, int moduleIdx, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();

        jsonCommand.setType("set");
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;
        // Parse errors are logged and not rethrown, so the command still exists but its message
        // lacks this object and payload.
        try {
            JsonNode obj = mapper.readTree(buildObj(moduleIdx));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonCommand.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int moduleIdx) {
        // For moduleIdx 2 the path is ["settings","netbase_duo",2,"sync_source"], with no slot
        // level.
        return "[\"settings\",\"netbase_duo\"," + moduleIdx + ",\"sync_source\"]";
    }
}
