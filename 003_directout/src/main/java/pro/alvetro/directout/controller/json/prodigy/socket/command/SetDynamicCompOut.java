/*
 * Builds a "set" message for the comp_out value of one compressor. The indexed path from buildObj
 * becomes the obj node, and the double becomes a numeric payload.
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

public class SetDynamicCompOut extends JSONCommand {
    
    private final int dynamic;
    private final double newValue;
    
    public SetDynamicCompOut(final JSONController controller, final int dynamic, final double newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.newValue = newValue;
        try {
            final JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // The double overload of numberNode is used here, so fractional values such as -3.5
            // pass through without rounding.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    
    @NotNull
    public static String buildObj(final int dynamic) {
        // Shares the ["settings","compressor",n,...] prefix with the other compressor commands.
        // For n = 0 the path is ["settings","compressor",0,"comp_out"].
        return "[\"settings\",\"compressor\"," + dynamic + ",\"comp_out\"]";
    }
}
