/*
 * Builds a "set" message that writes the label of one input, identified by idx, with the label as
 * a JSON text payload. The path comes from buildObj(idx) and is parsed with the socket manager's
 * mapper.
 */
package pro.alvetro.directout.controller.json.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetInputValueChannelLabel extends JSONCommand {
    private final int idx;
    private final String newValue;

    public SetInputValueChannelLabel(JSONController controller, int idx, String newValue) {
        super(controller);
        this.idx = idx;
        this.newValue = newValue;

        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        // If parsing fails, the error is logged and the message is left without obj or payload.
        try {
            final JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            final JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        // The index is the last path element, so idx 12 gives ["settings","input_labels",12].
        return "[\"settings\",\"input_labels\"," + idx + "]";
    }
}
