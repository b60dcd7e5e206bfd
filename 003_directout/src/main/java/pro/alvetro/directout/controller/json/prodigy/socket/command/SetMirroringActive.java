/*
 * Builds a "set" message that switches mirroring on or off. The path text from buildObj is parsed
 * into a JSON array and stored as the message object, and the flag becomes a boolean payload. The
 * index and the value are also kept in final fields on the command.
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

public class SetMirroringActive extends JSONCommand {
    private final int idx;
    private final boolean newValue;

    public SetMirroringActive(JSONController controller, final int idx, final boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        // Parsing errors are logged, not rethrown, so after a failed parse the command is still
        // built but its message has neither this object nor this payload.
        try {
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int idx) {
        return "[\"mirroring\",\"active\"]";
    }
}
