/*
 * Builds a "set" message that assigns the source number of one entry within one input manager. The
 * path from buildObj is nested two levels: the manager index, then the entry index. The
 * constructor parses that path into obj and attaches the integer as a number payload. A parse
 * error is logged and not rethrown.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetInputManagerEntrySource extends ProdigyCommand {
    private final int newValue;
    private final int inputManagerId;
    private final int entryId;

    public SetInputManagerEntrySource(ProdigyController controller, int inputManagerId, int entryId, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.inputManagerId = inputManagerId;
        this.entryId = entryId;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(inputManagerId,entryId));
            jsonMessage.setObj(obj);
            // The source is sent as a plain JSON integer; no range check is made here, so any int,
            // negative included, is passed through.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int inputManagerId, int entryId) {
        // Example: manager 2, entry 0 gives ["settings","input_manager",2,"entries",0,"source"].
        return "[" + "\"settings\",\"input_manager\"," + inputManagerId + ",\"entries\"," + entryId + ",\"source\"]";
    }
}
