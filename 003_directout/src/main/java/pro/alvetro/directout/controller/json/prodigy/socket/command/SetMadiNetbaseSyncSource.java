/*
 * Builds a "set" message that writes an integer sync_source for one module. Its path is under
 * "madi_netbase", not "madi4_netbase". The path is parsed into obj and the value becomes a number
 * payload. A parse IOException is logged and leaves both unset.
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

public class SetMadiNetbaseSyncSource extends JSONCommand {
    private final int moduleIdx;
    private final int newValue;

    public SetMadiNetbaseSyncSource(JSONController controller, int moduleIdx, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;
        JsonNode obj;
        try {
            // The parsed JSON array becomes the message obj, which addresses the setting to
            // change.
            obj = mapper.readTree(buildObj(moduleIdx));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * sync_source directly follows the index, with no sub-key between them: 2 gives
     * ["settings","madi_netbase",2,"sync_source"].
     */
    public static String buildObj(int moduleIdx) {
        return  "[\"settings\",\"madi_netbase\"," + moduleIdx + ",\"sync_source\"]";
    }
}
