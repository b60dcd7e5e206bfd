/*
 * Builds a "set" message that writes a boolean to the to_gpo setting under madi_redundancy. The
 * constructor parses the fixed path into obj and sets a boolean payload. No index is involved, and
 * a parse IOException is only logged.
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

public class SetMadiRedundancyToGpo extends JSONCommand {
    public SetMadiRedundancyToGpo(JSONController controller, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // The value is wrapped with booleanNode, not numberNode, so it is sent as JSON true or
            // false rather than as a number.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns the constant text ["settings","madi_redundancy","to_gpo"] for readTree.
     */
    @NotNull
    public static String buildObj() {
        return  "[\"settings\",\"madi_redundancy\",\"to_gpo\"]";
    }
}
