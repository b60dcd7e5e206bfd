/*
 * Builds a "set" message that turns the legacy flag on or off for one tx slot of a madi_netbase
 * module. The path from buildObj is parsed by the controller's ObjectMapper into the obj. The
 * boolean value goes out as a JSON boolean payload.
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

public class SetMadi2SrcIoLegacy extends JSONCommand {

    private final boolean newValue;
    private final int moduleIdx;
    private final int slotIdx;

    public SetMadi2SrcIoLegacy(JSONController controller, int slotIdx, int moduleIdx, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");

        this.slotIdx = slotIdx;
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;

        try {
            // If readTree throws, the exception is logged, and the message carries only its "set"
            // type from this constructor.
            JsonNode obj = mapper.readTree(buildObj(slotIdx, moduleIdx));
            jsonCommand.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonCommand.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int slotIdx, int moduleIdx) {
        // Module and slot indices are written as JSON numbers, for example module 0 and slot 3
        // give ["settings","madi_netbase",0,"tx",3,"legacy"].
        return "[\"settings\",\"madi_netbase\"," + moduleIdx + ",\"tx\"," + slotIdx + ",\"legacy\"]";
    }
}
