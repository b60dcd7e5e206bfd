/*
 * Sends a "set" request that writes the threshold of one input manager as a floating-point number.
 * buildObj builds the address and the controller's mapper parses it into obj, and the double
 * parameter becomes the numeric payload. If parsing fails, the exception is logged and the
 * constructor returns without setting obj or payload.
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

public class SetInputManagerThreshold extends JSONCommand {

    private final int inputManagerId;
    private final double newValue;

    public SetInputManagerThreshold(JSONController controller, int inputManagerId, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.inputManagerId = inputManagerId;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);

            // The parameter here is a double, so numberNode yields a floating-point node; for
            // example, -20.5 is sent as -20.5.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // inputManagerId 3 gives ["settings","input_manager",3,"threshold"].
        return "[\"settings\",\"input_manager\"," + inputManagerId + ",\"threshold\"]";
    }
}
