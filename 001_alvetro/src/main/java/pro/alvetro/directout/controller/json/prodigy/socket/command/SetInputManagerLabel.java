/*
 * Builds a "set" message that renames one input manager. The path from buildObj is parsed into
 * obj, and the new label goes into the payload as a JSON string. The path is made by string
 * concatenation, but the label never enters that string. It is only ever a text node, so any
 * quotes or brackets in it cannot change the path.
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

public class SetInputManagerLabel extends ProdigyCommand {
    private final String newValue;
    private final int inputManagerId;

    public SetInputManagerLabel(ProdigyController controller, int inputManagerId, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.inputManagerId = inputManagerId;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);
            // Jackson escapes the text when the message is serialized. For example, a label
            // containing a double quote is still sent as one valid JSON string.
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // Example: id 1 gives ["settings","input_manager",1,"label"].
        return "[" + "\"settings\",\"input_manager\"," + inputManagerId + ",\"label\"]";
    }
}
