/*
 * Builds a "set" message for the attack of one compressor. The constructor parses the path from
 * buildObj with the socket manager's ObjectMapper, stores it as obj on the JSONMessage from the
 * ProdigyMPCommand base, and sets the new value as a floating-point payload.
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

public class SetDynamicAttack extends ProdigyMPCommand {
    /**
     * Compressor index, the third path element.
     */
    private final int dynamic;
    private final double newValue;

    public SetDynamicAttack(ProdigyMPController controller, int dynamic, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // A double becomes a floating-point node, so 10 is written as 10.0.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Compressor 1 gives ["settings","compressor",1,"attack"]; the index is the only variable
     * part.
     */
    @NotNull
    public static String buildObj(int dynamic) {
        return
                "[" +
                    "\"settings\"," +
                    "\"compressor\"," +
                    dynamic + "," +
                    "\"attack\"" +
                "]";
    }
}
