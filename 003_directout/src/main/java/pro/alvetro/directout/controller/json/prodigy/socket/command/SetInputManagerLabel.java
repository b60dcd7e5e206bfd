/*
 * Sends a "set" request that writes the label of one input manager. buildObj builds the address
 * and the controller's mapper parses it, and the new text is wrapped as a JSON string payload. A
 * parse failure is logged, and the constructor returns without setting obj or payload.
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

public class SetInputManagerLabel extends JSONCommand {

    private final String newValue;
    private final int inputManagerId;

    public SetInputManagerLabel(JSONController controller, int inputManagerId, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.inputManagerId = inputManagerId;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);

            // The label goes into a text node instead of being joined into the address string.
            // Quotes or brackets in it therefore never reach readTree, and Jackson escapes them on
            // output.
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // inputManagerId 7 gives ["settings","input_manager",7,"label"].
        return "[\"settings\",\"input_manager\"," + inputManagerId + ",\"label\"]";
    }
}
