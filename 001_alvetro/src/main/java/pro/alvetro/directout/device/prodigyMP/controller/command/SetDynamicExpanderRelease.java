/*
 * Builds a "set" message for the expander release of one compressor. buildObj makes the path text,
 * the controller's ObjectMapper parses it into the obj of the inherited JSONMessage, and newValue
 * is attached as a floating-point number.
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

public class SetDynamicExpanderRelease extends ProdigyMPCommand {
    private final int dynamic;
    private final double newValue;

    public SetDynamicExpanderRelease(ProdigyMPController controller, int dynamic, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.newValue = newValue;

        try {
            // For dynamic 0 this parses ["settings","compressor",0,"exp_release"]; the index is
            // unquoted, so it stays a JSON number.
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // The failure is logged with its stack trace and not rethrown; the message then lacks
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
                    "\"exp_release\"" +
                "]";
    }
}
