/*
 * Builds a "set" message that switches one compressor on or off. The indexed path from buildObj is
 * parsed into the obj node, and the flag is sent as a JSON boolean.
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

public class SetDynamicEnabled extends JSONCommand {

    private final int dynamic;
    private final boolean newValue;
    
    public SetDynamicEnabled(final JSONController controller, final int dynamic, final boolean newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.newValue = newValue;
        try {
            final JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // booleanNode yields a JSON true or false. The mute-group command, by contrast, maps
            // its flag to 1 or 0.
            final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    
    @NotNull
    public static String buildObj(final int dynamic) {
        // The key here is "enabled", while the expander's switch uses "exp_enabled" under the same
        // compressor index. For example, dynamic 3 gives ["settings","compressor",3,"enabled"].
        return "[\"settings\",\"compressor\"," + dynamic + ",\"enabled\"]";
    }
}
