/*
 * Builds a "set" message that writes a numeric ch_mode into one tx slot of a madi4_netbase module.
 * The construction matches the madi_netbase channel mode command, and only the second path key
 * differs. The indices form the path parsed into obj, and the value becomes a number payload.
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

public class SetMadi4SrcIoChannelMode extends JSONCommand {

    private final int newValue;
    private final int moduleIdx;
    private final int slotIdx;

    /**
     * slotIdx is taken first and moduleIdx second, yet the path places the module index before the
     * slot index.
     */
    public SetMadi4SrcIoChannelMode(JSONController controller, int slotIdx, int moduleIdx, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");

        this.slotIdx = slotIdx;
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;

        try {
            // An IOException is logged, and the message is left without obj or payload.
            JsonNode obj = mapper.readTree(buildObj(slotIdx, moduleIdx));
            jsonCommand.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonCommand.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int slotIdx, int moduleIdx) {
        // slotIdx 2 and moduleIdx 1 give ["settings","madi4_netbase",1,"tx",2,"ch_mode"].
        return "[\"settings\",\"madi4_netbase\"," + moduleIdx + ",\"tx\"," + slotIdx + ",\"ch_mode\"]";
    }
}
