/*
 * Builds a "set" message that writes an integer to force_source under madi_redundancy in the
 * settings tree. The path has no index, so each instance targets the same entry, and only the
 * payload differs between instances.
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

public class SetMadiRedundancyForceSource extends ProdigyCommand {

    public SetMadiRedundancyForceSource(ProdigyController controller, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        try {
            JsonNode newObj = mapper.readTree(buildObj());
            jsonMessage.setObj(newObj);

            // numberNode(int) keeps the value as an integer node, so a caller passing 1 sends 1,
            // not 1.0.
            JsonNode newPayload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(newPayload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * A fixed three-element path, parsed anew by each constructor call.
     */
    public static @NotNull String buildObj() {
        return "[\"settings\",\"madi_redundancy\",\"force_source\"]";
    }

}
