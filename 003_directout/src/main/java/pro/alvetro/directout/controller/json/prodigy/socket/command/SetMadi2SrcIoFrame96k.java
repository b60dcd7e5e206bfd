/*
 * Builds a "set" message that switches the frame_96k flag of one tx slot in a madi_netbase module.
 * The slot and module indices form the path parsed into the message obj. Unlike the numeric
 * commands, the payload is a JSON boolean node.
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

public class SetMadi2SrcIoFrame96k extends JSONCommand {

    private final boolean newValue;
    private final int moduleIdx;
    private final int slotIdx;

    /**
     * As with the other tx commands, slotIdx comes first here while the path puts moduleIdx first.
     */
    public SetMadi2SrcIoFrame96k(JSONController controller, int slotIdx, int moduleIdx, boolean newValue) {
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

            // booleanNode serialises as JSON true or false, not as 1 or 0.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonCommand.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int slotIdx, int moduleIdx) {
        // slotIdx 1 and moduleIdx 2 give ["settings","madi_netbase",2,"tx",1,"frame_96k"].
        return "[\"settings\",\"madi_netbase\"," + moduleIdx + ",\"tx\"," + slotIdx + ",\"frame_96k\"]";
    }
}
