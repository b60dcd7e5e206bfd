/*
 * Builds a "set" message for the comp_out setting of one compressor. buildObj makes the path text,
 * the controller's ObjectMapper parses it into the obj of the inherited JSONMessage, and newValue
 * becomes a floating-point payload.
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

public class SetDynamicCompOut extends ProdigyMPCommand {
    private final int dynamic;
    /**
     * Value sent as the payload; it is a double, so fractional values pass through.
     */
    private final double newValue;

    public SetDynamicCompOut(ProdigyMPController controller, int dynamic, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.newValue = newValue;

        try {
            // For dynamic 0 the parsed obj is ["settings","compressor",0,"comp_out"].
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // A parse failure is logged with its stack trace and leaves the message without this
            // obj and payload; the constructor does not rethrow.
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
                    "\"comp_out\"" +
                "]";
    }
}
