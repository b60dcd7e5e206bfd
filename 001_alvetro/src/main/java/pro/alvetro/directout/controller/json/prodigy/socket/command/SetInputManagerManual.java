/*
 * Builds a "set" message that writes the manual value of one input manager. The constructor parses
 * the buildObj path into obj and sends the int as a number payload. If parsing throws, the
 * exception is logged, the constructor returns normally, and the message has no obj or payload
 * from this class. The static buildObj yields the same path for callers that only need the path.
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

public class SetInputManagerManual extends ProdigyCommand {
    private final int newValue;
    private final int inputManagerId;

    public SetInputManagerManual(ProdigyController controller, int inputManagerId, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.inputManagerId = inputManagerId;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);
            // The int is sent unchanged as a JSON integer, and the constructor does not check its
            // range.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // Example: id 2 gives ["settings","input_manager",2,"manual"].
        return "[" + "\"settings\",\"input_manager\"," + inputManagerId + ",\"manual\"]";
    }
}
