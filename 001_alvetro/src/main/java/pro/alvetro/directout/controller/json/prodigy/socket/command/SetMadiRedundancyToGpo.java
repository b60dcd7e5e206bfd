/*
 * Builds a "set" message that writes a boolean to the to_gpo entry under madi_redundancy in the
 * settings tree. The fixed path is parsed by the socket manager's mapper into the message object,
 * with the boolean as the payload.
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

public class SetMadiRedundancyToGpo extends ProdigyCommand {

    public SetMadiRedundancyToGpo(ProdigyController controller, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        try {
            JsonNode newObj = mapper.readTree(buildObj());
            jsonMessage.setObj(newObj);

            // The boolean is sent as a JSON true or false node, not as a number or string.
            JsonNode newPayload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(newPayload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * A fixed path with no index part.
     */
    public static @NotNull String buildObj() {
        return "[\"settings\",\"madi_redundancy\",\"to_gpo\"]";
    }

}
