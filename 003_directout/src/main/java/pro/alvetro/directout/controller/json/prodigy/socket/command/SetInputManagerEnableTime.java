/*
 * Sends a "set" request for the enable_time value of one input manager. As in the sibling
 * commands, buildObj gives the address as JSON text, the controller's mapper parses it into obj,
 * and the new value becomes a numeric payload. A parse failure is logged and leaves the message
 * without an obj or payload from this constructor.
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

public class SetInputManagerEnableTime extends JSONCommand {

    private final double newValue;
    private final int inputManagerId;

    public SetInputManagerEnableTime(JSONController controller, int inputManagerId, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.inputManagerId = inputManagerId;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);

            // newValue here is the int parameter, which hides the double field. The payload is
            // therefore an integer JSON number, so 250 goes out as 250 rather than 250.0.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // inputManagerId 2 gives ["settings","input_manager",2,"enable_time"].
        return "[\"settings\",\"input_manager\"," + inputManagerId + ",\"enable_time\"]";
    }
}
