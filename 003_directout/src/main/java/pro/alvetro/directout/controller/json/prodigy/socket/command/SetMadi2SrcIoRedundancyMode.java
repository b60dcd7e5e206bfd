/*
 * Builds a "set" message that writes an integer redundancy mode for a whole madi_netbase module
 * rather than a single slot. The module index is spliced into the path, the controller's
 * ObjectMapper parses it into the obj, and the value is carried as a JSON number payload.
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

public class SetMadi2SrcIoRedundancyMode extends JSONCommand {

    private final int newValue;
    private final int moduleIdx;

    public SetMadi2SrcIoRedundancyMode(JSONController controller, int moduleIdx, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");

        this.moduleIdx = moduleIdx;
        this.newValue = newValue;

        try {
            // If parsing throws, the error is logged and the message has no obj or payload.
            JsonNode obj = mapper.readTree(buildObj(moduleIdx));
            jsonCommand.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonCommand.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int moduleIdx) {
        // moduleIdx 0 gives ["settings","madi_netbase",0,"redundancy","mode"], which shares its
        // parent with the force_source path.
        return "[\"settings\",\"madi_netbase\"," + moduleIdx + ",\"redundancy\",\"mode\"]";
    }
}
