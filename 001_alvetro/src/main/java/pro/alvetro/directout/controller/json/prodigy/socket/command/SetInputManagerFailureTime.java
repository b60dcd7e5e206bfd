/*
 * Builds a "set" message for the failure_time setting of one input manager. The constructor parses
 * the buildObj path into obj and sends the value as a number payload. As in the other
 * input-manager commands, a parse failure is only logged. The int parameter is kept in a double
 * field, but the payload is built from the parameter itself.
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

public class SetInputManagerFailureTime extends ProdigyCommand {
    private final int inputManagerId;
    private final double newValue;

    public SetInputManagerFailureTime(ProdigyController<?> controller,
                                      int inputManagerId, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.inputManagerId = inputManagerId;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);
            // newValue here is the int parameter, not the double field, so the JSON number is
            // written without a fraction. For example, 250 is sent as 250.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // Example: id 5 gives ["settings","input_manager",5,"failure_time"].
        return "[" + "\"settings\",\"input_manager\"," + inputManagerId + ",\"failure_time\"]";
    }
}
