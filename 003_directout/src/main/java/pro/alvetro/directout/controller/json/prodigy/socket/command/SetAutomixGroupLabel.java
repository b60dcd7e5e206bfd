/*
 * Builds a "set" message that relabels one automix group. The path from buildObj is parsed into
 * the obj node, and the new label goes out as a JSON string payload.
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

public class SetAutomixGroupLabel extends JSONCommand {
    private final int groupOrdinal;
    private final String newValue;

    public SetAutomixGroupLabel(final JSONController controller, final int groupOrdinal, final String newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.groupOrdinal = groupOrdinal;
        this.newValue = newValue;
        try {
            // Both setters sit after readTree in the try block, so a parse failure is only logged
            // and leaves the message without obj or payload.
            final JsonNode obj = mapper.readTree(buildObj(this.groupOrdinal));
            jsonMessage.setObj(obj);
            final JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int ordinal) {
        // Ordinal 0 yields ["settings","automix",0,"label"]. Only the last element differs from
        // the bias and speed paths.
        return "[\"settings\",\"automix\"," + ordinal + ",\"label\"]";
    }
}
