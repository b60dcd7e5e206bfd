/*
 * Builds a "set" message for the dry_out setting of one compressor. The path text from buildObj is
 * parsed by the controller's ObjectMapper and stored as obj on the JSONMessage from the base
 * class; newValue is attached as a floating-point number.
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

public class SetDynamicDryOut extends ProdigyMPCommand {
    /**
     * Compressor index; it is placed unquoted in the path, so it is read as a JSON number.
     */
    private final int dynamic;
    private final double newValue;

    public SetDynamicDryOut(ProdigyMPController controller, int dynamic, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // numberNode(double) keeps the fraction, so -3.5 is sent as -3.5.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Only the last key differs from the other compressor paths: dynamic 2 gives
     * ["settings","compressor",2,"dry_out"].
     */
    @NotNull
    public static String buildObj(int dynamic) {
        return
                "[" +
                    "\"settings\"," +
                    "\"compressor\"," +
                    dynamic + "," +
                    "\"dry_out\"" +
                "]";
    }
}
