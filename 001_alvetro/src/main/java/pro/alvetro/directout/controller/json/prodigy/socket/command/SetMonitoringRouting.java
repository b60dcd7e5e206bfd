/*
 * Builds a "set" message that writes an integer to one index of the monitoring routing list in the
 * settings tree. The index ends the parsed path, and the integer goes in as a number payload.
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

public class SetMonitoringRouting extends ProdigyCommand {

    public SetMonitoringRouting(ProdigyController controller, int idx, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        // A parse failure is logged and not rethrown, so the message keeps only its "set" type
        // from this constructor.
        try {
            JsonNode newObj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(newObj);

            JsonNode newPayload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(newPayload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The index comes last, so 4 gives ["settings","monitoring","routing",4].
     */
    public static @NotNull String buildObj(int idx) {
        return "[\"settings\",\"monitoring\",\"routing\"," + idx + "]";
    }
}
