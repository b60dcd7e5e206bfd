/*
 * Builds a "set" message that switches the stereo flag of one input manager. The constructor
 * parses the buildObj path into obj and sends the flag as a JSON boolean payload. A parse failure
 * is logged and not rethrown.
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

public class SetInputManagerStereo extends ProdigyCommand {
    private final boolean newValue;
    private final int inputManagerId;

    public SetInputManagerStereo(ProdigyController controller, int inputManagerId, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.inputManagerId = inputManagerId;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);
            // Stereo is sent as true or false, while SetInputMute sends its flag as the numbers 1
            // and 0, so the two cannot share payload code.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // Example: id 0 gives ["settings","input_manager",0,"stereo"].
        return "[" + "\"settings\",\"input_manager\"," + inputManagerId + ",\"stereo\"]";
    }
}
