/*
 * Builds a "set" message that renames one indexed output. The constructor fills the inherited
 * message with the type, a path array from buildObj parsed by the socket manager's mapper, and the
 * label as a JSON text payload.
 */
package pro.alvetro.directout.device.prodigyMX.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;

public class SetOutputLabel extends ProdigyCommand {

    private final int idx;
    /**
     * Sent as given inside a text node; no length or content check is made here.
     */
    private final String newValue;

    public SetOutputLabel(final ProdigyController<?> controller, final int idx, final String newValue) {
        super(controller);
        this.idx = idx;
        this.newValue = newValue;

        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        try {
            // A parse failure is only logged, leaving the message with type "set" but no obj or
            // payload.
            final JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);

            final JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(final int idx) {
        // For idx 0 this returns ["settings","output_labels",0].
        return "[\"settings\",\"output_labels\"," + idx + "]";
    }
}
