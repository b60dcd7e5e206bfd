/*
 * Sends a "set" request that turns auto_resume on or off for one entry inside one input manager.
 * The address is two levels deep, manager then entry; buildObj builds it and the controller's
 * mapper parses it into obj. The boolean becomes a JSON true or false payload. An IOException from
 * parsing is logged, and the constructor stops before obj and payload are set.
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

public class SetInputManagerEntryAutoResume extends JSONCommand {

    private final boolean newValue;
    private final int inputManagerId;
    private final int entryId;

    public SetInputManagerEntryAutoResume(JSONController controller, int inputManagerId, int entryId, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.inputManagerId = inputManagerId;
        this.entryId = entryId;
        this.newValue = newValue;

        try {
            // Both indexes go into the path in a fixed order: the manager id first, then the entry
            // id.
            JsonNode obj = mapper.readTree(buildObj(inputManagerId, entryId));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int inputManagerId, int entryId) {
        // inputManagerId 1 and entryId 4 give
        // ["settings","input_manager",1,"entries",4,"auto_resume"].
        return "[\"settings\",\"input_manager\"," + inputManagerId + ",\"entries\"," + entryId + ",\"auto_resume\"]";
    }
}
