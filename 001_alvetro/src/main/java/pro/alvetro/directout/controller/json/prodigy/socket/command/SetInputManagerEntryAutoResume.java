/*
 * Builds a "set" message that turns auto_resume on or off for one entry of one input manager. The
 * path carries two indices, the manager and then the entry. The constructor parses that path into
 * obj and sends the flag as a JSON boolean. If parsing fails, the error is logged and the message
 * is left without obj and payload.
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

public class SetInputManagerEntryAutoResume extends ProdigyCommand {
    private final boolean newValue;
    private final int inputManagerId;
    private final int entryId;

    public SetInputManagerEntryAutoResume(ProdigyController controller, int inputManagerId, int entryId, boolean newValue) {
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
            // The flag goes out as a real JSON true or false, not as 1 or 0.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int inputManagerId, int entryId) {
        // Example: manager 1, entry 4 gives
        // ["settings","input_manager",1,"entries",4,"auto_resume"]; the order of the two ids in
        // the path matches the parameter order.
        return "[" + "\"settings\",\"input_manager\"," + inputManagerId + ",\"entries\"," + entryId + ",\"auto_resume\"]";
    }
}
