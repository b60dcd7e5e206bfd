/*
 * Builds a "set" command that writes one integer to the path pa_mode, aux_4_index. The constructor
 * parses the fixed path from buildObj with the socket manager's mapper into the message's obj
 * node, then wraps newValue as a numeric payload.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

public class SetAcePATuningModeAuxIn4 extends JSONCommand {

    private final int newValue;

    public SetAcePATuningModeAuxIn4(final JSONController controller, final int newValue) {
        super(controller);

        final var mapper = controller.getSocketManager().getMapper();
        final var jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");

        this.newValue = newValue;

        try {
            // If readTree throws, the error is only logged and the object is still built, with
            // neither setObj nor setPayload called.
            final JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (final IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "[\"pa_mode\",\"aux_4_index\"]";
    }
}
