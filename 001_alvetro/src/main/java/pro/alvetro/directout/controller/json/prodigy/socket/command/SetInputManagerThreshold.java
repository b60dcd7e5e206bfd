/*
 * Builds a "set" message for the threshold of one input manager. The buildObj path is parsed into
 * obj and the value goes into the payload. Unlike the enable and failure time commands, this
 * constructor takes a double, so fractional values reach the JSON payload intact.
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

public class SetInputManagerThreshold extends ProdigyCommand {
    private final int inputManagerId;
    private final double newValue;

    public SetInputManagerThreshold(ProdigyController<?> controller,
                                    int inputManagerId, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.inputManagerId = inputManagerId;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);
            // The double parameter gives a floating-point JSON number. For example, -40.5 is sent
            // as -40.5.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // Example: id 6 gives ["settings","input_manager",6,"threshold"].
        return "[" + "\"settings\",\"input_manager\"," + inputManagerId + ",\"threshold\"]";
    }
}
