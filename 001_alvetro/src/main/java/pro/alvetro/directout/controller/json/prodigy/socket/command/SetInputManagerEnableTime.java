/*
 * Builds a "set" message for the enable_time setting of one input manager, with the path from
 * buildObj as obj and the value as a number payload. The constructor takes an int value, keeps it
 * in a double field, and sends it as a JSON number. buildObj is static, so the path can be
 * produced without a command instance.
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

public class SetInputManagerEnableTime extends ProdigyCommand {
    private final int inputManagerId;
    private final double newValue;

    public SetInputManagerEnableTime(ProdigyController<?> controller,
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
            // Inside the constructor, newValue is the int parameter, which hides the double field,
            // so numberNode sends an integer. For example, 500 is sent as 500 and not 500.0.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // Example: id 0 gives ["settings","input_manager",0,"enable_time"].
        return "[" + "\"settings\",\"input_manager\"," + inputManagerId + ",\"enable_time\"]";
    }
}
