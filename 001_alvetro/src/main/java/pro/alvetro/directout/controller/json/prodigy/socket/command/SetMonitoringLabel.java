/*
 * Builds a "set" message that writes a text label to one index of the monitoring label list in the
 * settings tree. The index ends the parsed path, and the string goes in as a text payload.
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

public class SetMonitoringLabel extends ProdigyCommand {

    public SetMonitoringLabel(ProdigyController controller, int idx, String newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        // If the mapper fails, the error is logged and the constructor returns without setting
        // object or payload.
        try {
            JsonNode newObj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(newObj);

            JsonNode newPayload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(newPayload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The index comes last, so 1 gives ["settings","monitoring","label",1].
     */
    public static @NotNull String buildObj(int idx) {
        return "[\"settings\",\"monitoring\",\"label\"," + idx + "]";
    }

}
