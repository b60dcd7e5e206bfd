/*
 * Builds a "set" message that writes an integer to the manual entry under clock_source. The
 * constructor keeps the value in a field, parses the fixed path into obj, and wraps the value as a
 * number payload. If parsing throws, the error is logged and neither obj nor payload is set.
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

public class SetManualSyncSource extends JSONCommand {
    private final int newValue;

    public SetManualSyncSource(JSONController controller, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        JsonNode obj;
        try {
            // The path has no index, so buildObj takes no arguments.
            obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns ["settings","clock_source","manual"], a three-element array with no numbers in it.
     */
    @NotNull
    public static String buildObj() {
        return  "[\"settings\",\"clock_source\",\"manual\"]";
    }
}
