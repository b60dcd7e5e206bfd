/*
 * Builds a "set" message that turns the expander of one compressor on or off. The indexed path
 * from buildObj is parsed into the obj node, and the flag is sent as a JSON boolean.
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

public class SetDynamicExpanderEnabled extends JSONCommand {

    private final int dynamic;
    private final boolean newValue;

    public SetDynamicExpanderEnabled(final JSONController controller, final int dynamic, final boolean newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.newValue = newValue;
        try {
            final JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // The flag goes out as a JSON true or false rather than as 1 or 0, matching the
            // compressor's own enable command.
            final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    
    @NotNull
    public static String buildObj(final int dynamic) {
        // dynamic 4 gives ["settings","compressor",4,"exp_enabled"], a sibling of the compressor's
        // own "enabled" key under the same index.
        return "[\"settings\",\"compressor\"," + dynamic + ",\"exp_enabled\"]";
    }
}
