/*
 * Builds a "set" JSON message that stores an integer monitoring mode at one index of the
 * monitoring_mode array under the monitoring settings. The constructor also keeps both arguments
 * in final fields.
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

public class SetSoloMonitoringMode extends JSONCommand {
    /**
     * idx and newValue hold the constructor arguments. They are assigned before the try block, so
     * they are set even when parsing the path fails.
     */
    private final int idx;
    private final int newValue;

    public SetSoloMonitoringMode(JSONController controller, int idx, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            // newValue is a primitive int, so the payload is always a number and never a JSON
            // null.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        // Here the index is the last path element, so buildObj(2) returns
        // ["settings","monitoring","monitoring_mode",2].
        return "[\"settings\",\"monitoring\",\"monitoring_mode\",%s]".formatted(idx);
    }

}
