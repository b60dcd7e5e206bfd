/*
 * Builds a "set" message that changes the coherency_th setting of one input manager. The
 * constructor parses the path string from buildObj into the message's obj node and wraps the
 * integer value as a number payload. buildObj is public and static, so other code can produce the
 * same path without building a command.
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

public class SetInputManagerCoherencyTh extends ProdigyCommand {
    private final int inputManagerId;
    private final int newValue;

    public SetInputManagerCoherencyTh(ProdigyController<?> controller,
                                      int inputManagerId, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.inputManagerId = inputManagerId;
        this.newValue = newValue;
        try {
            // The path is parsed into a real JSON array node, so the message carries an array and
            // not a quoted string.
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // A parse failure is only logged and never rethrown, so the command is still built,
            // but neither obj nor payload is set here.
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // Example: inputManagerId 3 gives ["settings","input_manager",3,"coherency_th"]; the id is
        // concatenated unquoted, so it stays a JSON number.
        return "[" + "\"settings\",\"input_manager\"," + inputManagerId + ",\"coherency_th\"]";
    }
}
