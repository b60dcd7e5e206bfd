/*
 * Builds a "set" message for the expander attack of one compressor, picked by index. The path from
 * buildObj is parsed into the obj node, and the double travels as a numeric payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetDynamicExpanderAttack extends JSONCommand {

    private final int dynamic;
    private final double newValue;

    public SetDynamicExpanderAttack(final JSONController controller, final int dynamic, final double newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.newValue = newValue;
        try {
            final JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // There is no range check, so any double the caller supplies becomes the payload
            // unchanged.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    
    @NotNull
    public static String buildObj(final int dynamic) {
        // Expander keys live under the same compressor index and are set apart by the "exp_"
        // prefix. For example, index 1 gives ["settings","compressor",1,"exp_attack"].
        return "[\"settings\",\"compressor\"," + dynamic + ",\"exp_attack\"]";
    }
}
