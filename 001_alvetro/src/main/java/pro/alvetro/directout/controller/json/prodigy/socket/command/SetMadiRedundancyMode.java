/*
 * Builds a "set" message that writes an integer to the mode entry under madi_redundancy in the
 * settings tree. The fixed path from buildObj is parsed into the message object, and the integer
 * becomes the payload.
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

public class SetMadiRedundancyMode extends ProdigyCommand {

    public SetMadiRedundancyMode(ProdigyController controller, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        // A parse failure is only logged, leaving the message without the object and payload set
        // here.
        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * No index is involved, so the same three-element path is returned on every call.
     */
    public static @NotNull String buildObj() {
        return "[\"settings\",\"madi_redundancy\",\"mode\"]";
    }

}
