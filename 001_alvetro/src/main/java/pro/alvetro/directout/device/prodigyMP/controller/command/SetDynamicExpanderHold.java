/*
 * Builds a "set" message for the expander hold of one compressor. As in the other compressor
 * commands, buildObj makes the path text, the controller's ObjectMapper parses it into the obj of
 * the inherited JSONMessage, and newValue becomes a floating-point payload.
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

public class SetDynamicExpanderHold extends ProdigyMPCommand {
    private final int dynamic;
    /**
     * Hold value; it is a double, so fractions are kept in the payload.
     */
    private final double newValue;

    public SetDynamicExpanderHold(ProdigyMPController controller, int dynamic, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.newValue = newValue;

        try {
            // For dynamic 2 the parsed obj is ["settings","compressor",2,"exp_hold"].
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // The error is logged and the constructor still returns, leaving the message without
            // this obj and payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int dynamic) {
        return
                "[" +
                    "\"settings\"," +
                    "\"compressor\"," +
                    dynamic + "," +
                    "\"exp_hold\"" +
                "]";
    }
}
