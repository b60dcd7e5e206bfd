/*
 * Builds a "set" message that routes one source on the 64x64 mixer. buildObj appends the source
 * index to a fixed path, the resulting JSON text is parsed into an array for the message object,
 * and the new value goes in as a number payload. Parse errors are logged, not rethrown.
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

public class SetMixer64SourceRouting extends JSONCommand {
    private final int sourceIdx;
    private final int newValue;

    public SetMixer64SourceRouting(JSONController controller, final int sourceIdx, final int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        this.sourceIdx = sourceIdx;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.sourceIdx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int sourceIdx) {
        // For sourceIdx 5 this yields ["settings","mixer64x64","source_routing",5]. The int is
        // concatenated directly, so even a negative index still forms a valid JSON number.
        return "[\"settings\",\"mixer64x64\",\"source_routing\"," + sourceIdx + "]";
    }
}
