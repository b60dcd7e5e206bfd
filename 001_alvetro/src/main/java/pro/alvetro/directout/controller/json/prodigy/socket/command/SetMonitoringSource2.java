/*
 * Builds a "set" message that writes an integer to one index of the monitor_2 list under
 * monitoring settings. The index ends the parsed path, and the integer goes in as a number
 * payload.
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

public class SetMonitoringSource2 extends ProdigyCommand {
    public SetMonitoringSource2(ProdigyController controller, int idx, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        // An IOException from parsing is logged, and the constructor still completes with no
        // object or payload set here.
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
     * Differs from the first monitor command only in the monitor_2 key, so 3 gives
     * ["settings","monitoring","monitor_2",3].
     */
    public static @NotNull String buildObj(int idx) {
        return "[\"settings\",\"monitoring\",\"monitor_2\"," + idx + "]";
    }
}
