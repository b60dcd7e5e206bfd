/*
 * Sends a "set" request that writes the integer manual value of one input manager. The constructor
 * sets the type, parses the buildObj address with the controller's mapper into obj, and wraps the
 * int in a JSON number payload. If parsing fails, the exception is logged and this constructor
 * assigns no obj or payload.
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

public class SetInputManagerManual extends JSONCommand {

    private final int newValue;
    private final int inputManagerId;

    public SetInputManagerManual(JSONController controller, int inputManagerId, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.inputManagerId = inputManagerId;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);

            // Any int is accepted and sent as is; no range check happens before the payload is
            // built.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // inputManagerId 1 gives ["settings","input_manager",1,"manual"].
        return "[\"settings\",\"input_manager\"," + inputManagerId + ",\"manual\"]";
    }
}
