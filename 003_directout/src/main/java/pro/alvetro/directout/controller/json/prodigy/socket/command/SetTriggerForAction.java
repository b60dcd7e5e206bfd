/*
 * Builds a "set" message that writes an integer into one entry of the triggers actions list,
 * addressed by idx. The constructor sets the type, parses the path from buildObj(idx) and attaches
 * newValue as a JSON number. A parse failure is only logged, and the message keeps just its type.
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

public class SetTriggerForAction extends JSONCommand {

    private final int idx;
    private final int newValue;

    public SetTriggerForAction(JSONController controller, int idx, int newValue) {
        super(controller);

        final ObjectMapper mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        // The index is the last path element, with no field name after it. For example, idx 4
        // gives ["triggers","actions",4], and a negative idx still yields a valid array.
        return "[\"triggers\",\"actions\"," + idx + "]";
    }

}
