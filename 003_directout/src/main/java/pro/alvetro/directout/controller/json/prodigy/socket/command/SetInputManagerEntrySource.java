/*
 * Sends a "set" request that assigns an integer source to one entry of one input manager. buildObj
 * nests the entry under the manager in the address, the controller's mapper parses that text into
 * obj, and the int becomes a numeric payload. The type is set to "set" first, so it stays on the
 * message even if parsing fails and the error is only logged.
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

public class SetInputManagerEntrySource extends JSONCommand {

    private final int newValue;
    private final int inputManagerId;
    private final int entryId;

    public SetInputManagerEntrySource(JSONController controller, int inputManagerId, int entryId, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.inputManagerId = inputManagerId;
        this.entryId = entryId;
        this.newValue = newValue;

        try {
            // Both ids are plain ints, so passing them in swapped order raises no error. It simply
            // addresses a different entry of a different manager.
            JsonNode obj = mapper.readTree(buildObj(inputManagerId, entryId));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int inputManagerId, int entryId) {
        // inputManagerId 0 and entryId 2 give ["settings","input_manager",0,"entries",2,"source"].
        return "[\"settings\",\"input_manager\"," + inputManagerId + ",\"entries\"," + entryId + ",\"source\"]";
    }
}
