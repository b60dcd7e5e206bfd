/*
 * Builds a "set" message that changes the mode of one input manager. The message type is set to
 * "set", the buildObj path is parsed into obj, and the int is attached as a number payload. A
 * failure while parsing the path is logged rather than thrown. buildObj is public and static, so
 * other code can reuse the same path.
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

public class SetInputManagerMode extends ProdigyCommand {
    private final int inputManagerId;
    private final int newValue;

    public SetInputManagerMode(ProdigyController<?> controller, int inputManagerId, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.inputManagerId = inputManagerId;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);
            // The mode is sent as a raw integer; any mapping from names to numbers has to happen
            // before this constructor is called.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // Example: id 4 gives ["settings","input_manager",4,"mode"].
        return "[" + "\"settings\",\"input_manager\"," + inputManagerId + ",\"mode\"]";
    }
}
