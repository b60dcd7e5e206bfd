/*
 * Builds a "set" message that writes an integer to the force_source redundancy setting of one
 * madi4_netbase module. The constructor parses the path text from buildObj into a JSON array for
 * obj, using the socket manager's mapper, and wraps the value as a number payload.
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

public class SetMadi4SrcIoForceSource extends JSONCommand {
    private final int moduleIdx;
    private final int newValue;

    public SetMadi4SrcIoForceSource(JSONController controller, int moduleIdx, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;
        JsonNode obj;
        try {
            // If readTree throws, the error is only logged: obj and payload are not set here,
            // though the type is already "set".
            obj = mapper.readTree(buildObj(moduleIdx));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The index is concatenated straight into JSON array text, so moduleIdx 3 gives
     * ["settings","madi4_netbase",3,"redundancy","force_source"].
     */
    public static String buildObj(int moduleIdx) {
        return  "[\"settings\",\"madi4_netbase\"," + moduleIdx + ",\"redundancy\",\"force_source\"]";
    }
}
