/*
 * Builds a "set" message that writes a numeric ch_mode into one tx slot of one madi_netbase
 * module. Both indices are placed into a JSON path that the controller's ObjectMapper parses into
 * the message obj. The new value becomes a number node payload.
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

public class SetMadi2SrcIoChannelMode extends JSONCommand {

    private final int newValue;
    private final int moduleIdx;
    private final int slotIdx;

    /**
     * The parameters arrive as slotIdx then moduleIdx, and buildObj takes them in the same order,
     * but the path it builds lists the module before the slot.
     */
    public SetMadi2SrcIoChannelMode(JSONController controller, int slotIdx, int moduleIdx, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");

        this.slotIdx = slotIdx;
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;

        try {
            // An IOException is logged, and the message is left with its type but without obj or
            // payload.
            JsonNode obj = mapper.readTree(buildObj(slotIdx, moduleIdx));
            jsonCommand.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonCommand.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int slotIdx, int moduleIdx) {
        // For example, slotIdx 2 and moduleIdx 0 give
        // ["settings","madi_netbase",0,"tx",2,"ch_mode"].
        return "[\"settings\",\"madi_netbase\"," + moduleIdx + ",\"tx\"," + slotIdx + ",\"ch_mode\"]";
    }
}
