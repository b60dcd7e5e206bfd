/*
 * Builds a "set" message for the dry_out level of one compressor, chosen by index. The parsed path
 * from buildObj is stored as obj, and the double is stored as a numeric payload.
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

public class SetDynamicDryOut extends JSONCommand {

    private final int dynamic;
    private final double newValue;

    public SetDynamicDryOut(final JSONController controller, final int dynamic, final double newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.newValue = newValue;
        try {
            // If readTree throws, the IOException is logged with its stack trace and the
            // constructor still returns normally. The caller then holds a command whose message
            // has neither obj nor payload.
            final JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    
    @NotNull
    public static String buildObj(final int dynamic) {
        // dynamic 7 yields ["settings","compressor",7,"dry_out"]. The last element is the only
        // difference from the attack and comp_out paths.
        return "[\"settings\",\"compressor\"," + dynamic + ",\"dry_out\"]";
    }
}
