/*
 * Builds a "set" message for the expander max gain of one compressor. The path from buildObj is
 * parsed with the socket manager's ObjectMapper and stored as obj on the inherited JSONMessage;
 * the new value is an integer payload.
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

public class SetDynamicExpanderMaxGain extends ProdigyMPCommand {
    private final int dynamic;
    /**
     * An int, unlike the double values of the other compressor commands, so 12 is sent as 12
     * rather than 12.0.
     */
    private final int newValue;

    public SetDynamicExpanderMaxGain(ProdigyMPController controller, int dynamic, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // Parse errors are logged, not rethrown, so the command is still built without this
            // obj and payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Dynamic 1 gives ["settings","compressor",1,"exp_max_gain"].
     */
    @NotNull
    public static String buildObj(int dynamic) {
        return
                "[" +
                    "\"settings\"," +
                    "\"compressor\"," +
                    dynamic + "," +
                    "\"exp_max_gain\"" +
                "]";
    }
}
