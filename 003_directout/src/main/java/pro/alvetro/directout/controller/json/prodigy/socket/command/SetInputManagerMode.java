/*
 * Sends a "set" request that writes the integer mode of one input manager. buildObj forms the
 * address as JSON text, the socket manager's ObjectMapper parses it into obj, and the int becomes
 * the numeric payload. The message type is assigned before the try block, so a logged IOException
 * leaves a message that has a type but no obj or payload from here.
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

public class SetInputManagerMode extends JSONCommand {

    private final int newValue;
    private final int inputManagerId;

    public SetInputManagerMode(JSONController controller, int inputManagerId, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.inputManagerId = inputManagerId;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            // The mode travels as a bare JSON number; this class does no mapping from names to
            // numbers.
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // inputManagerId 4 gives ["settings","input_manager",4,"mode"].
        return "[\"settings\",\"input_manager\"," + inputManagerId + ",\"mode\"]";
    }
}
