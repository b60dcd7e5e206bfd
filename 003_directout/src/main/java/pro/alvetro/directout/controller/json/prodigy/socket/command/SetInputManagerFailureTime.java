/*
 * Sends a "set" request for the failure_time value of one input manager. buildObj supplies the
 * address as JSON text, the controller's mapper turns it into obj, and the new value goes out as a
 * numeric payload. If parsing throws IOException, the error is logged and the message keeps only
 * the type this constructor set.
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

public class SetInputManagerFailureTime extends JSONCommand {

    private final double newValue;
    private final int inputManagerId;

    public SetInputManagerFailureTime(JSONController controller, int inputManagerId, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.inputManagerId = inputManagerId;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);

            // The int parameter shadows the double field, so numberNode receives an int and the
            // payload is an integer JSON number.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // inputManagerId 5 gives ["settings","input_manager",5,"failure_time"].
        return "[\"settings\",\"input_manager\"," + inputManagerId + ",\"failure_time\"]";
    }
}
