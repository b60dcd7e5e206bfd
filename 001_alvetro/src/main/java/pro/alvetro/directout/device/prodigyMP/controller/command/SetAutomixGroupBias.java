/*
 * Sets the bias of one automix group: the constructor builds a "set" message whose obj is the
 * parsed address for the group ordinal under the fixed "automix" key and whose payload is the new
 * bias as a double number node.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetAutomixGroupBias extends ProdigyMPCommand {

    private final int groupOrdinal;
    private final double newValue;

    public SetAutomixGroupBias(ProdigyMPController controller, int groupOrdinal, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.groupOrdinal = groupOrdinal;
        this.newValue = newValue;
        try {
            // The address built by buildObj holds only fixed text and an int, so it has no
            // caller-supplied text to escape; any IOException is still only logged.
            final JsonNode obj = mapper.readTree(buildObj(this.groupOrdinal));
            jsonMessage.setObj(obj);
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Example: ordinal 0 gives ["settings","automix",0,"bias"]. The method is static, so callers
     * can build the same address without creating a command.
     */
    public static String buildObj(int ordinal) {
        return "[\"settings\",\"automix\"," + ordinal + ",\"bias\"]";
    }
}
