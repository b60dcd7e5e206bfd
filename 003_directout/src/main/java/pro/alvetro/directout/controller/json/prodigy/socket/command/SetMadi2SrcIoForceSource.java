/*
 * Builds a "set" message that writes a numeric force_source value to the redundancy settings of
 * one madi_netbase module. Only the module index goes into the path, which is parsed by the shared
 * ObjectMapper into the message obj. The value is carried as a JSON number payload.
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

public class SetMadi2SrcIoForceSource extends JSONCommand {

    private final int newValue;
    private final int moduleIdx;

    public SetMadi2SrcIoForceSource(JSONController controller, int moduleIdx, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");

        this.moduleIdx = moduleIdx;
        this.newValue = newValue;

        try {
            // A parse error is only logged, and obj and payload stay unset.
            JsonNode obj = mapper.readTree(buildObj(moduleIdx));
            jsonCommand.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonCommand.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int moduleIdx) {
        // The path has no slot level, so moduleIdx 1 gives
        // ["settings","madi_netbase",1,"redundancy","force_source"].
        return "[\"settings\",\"madi_netbase\"," + moduleIdx + ",\"redundancy\",\"force_source\"]";
    }
}
