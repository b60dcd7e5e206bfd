/*
 * Builds a "set" message for the expander threshold of one compressor. The constructor parses the
 * buildObj path with the socket manager's ObjectMapper, stores it as obj on the inherited
 * JSONMessage, and sends newValue as a floating-point payload.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetDynamicExpanderThreshold extends ProdigyMPCommand {
    /**
     * Compressor index, placed third in the path.
     */
    private final int dynamic;
    private final double newValue;

    public SetDynamicExpanderThreshold(ProdigyMPController controller, int dynamic, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // A double node, so a threshold of -40 is written as -40.0.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int dynamic) {
        // Dynamic 2 gives ["settings","compressor",2,"exp_threshold"]; only the last key differs
        // from the other expander commands.
        return
                "[" +
                    "\"settings\"," +
                    "\"compressor\"," +
                    dynamic + "," +
                    "\"exp_threshold\"" +
                "]";
    }
}
