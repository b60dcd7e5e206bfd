/*
 * Sends the device a "set" request that turns coherency detection on or off for one input manager.
 * The constructor fills in the message inherited from JSONCommand: a type string, an address
 * parsed from the text that buildObj returns, and a JSON boolean payload. Parsing uses the
 * ObjectMapper held by the controller's socket manager, so the controller must already have one
 * when the command is created.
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

public class SetInputManagerCoherencyDetection extends JSONCommand {

    private final boolean newValue;
    private final int inputManagerId;

    public SetInputManagerCoherencyDetection(JSONController controller, int inputManagerId, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.inputManagerId = inputManagerId;
        this.newValue = newValue;

        try {
            // The address is built as text and then parsed back into a tree. If readTree throws
            // IOException, the error is only logged, the constructor returns normally, and neither
            // setObj nor setPayload is reached.
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // For example, inputManagerId 3 yields
        // ["settings","input_manager",3,"coherency_detection"]. The id is joined into the string
        // without a range check.
        return "[\"settings\",\"input_manager\"," + inputManagerId + ",\"coherency_detection\"]";
    }
}
