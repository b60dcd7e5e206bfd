/*
 * Builds a "set" command that writes an integer to the pa_mode pink_noise_index path, parsing the
 * constant path from buildObj into the obj node and sending newValue unchanged as the numeric
 * payload.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

public class SetAcePATuningModePinkNoiseIn extends JSONCommand {

    private final int newValue;

    public SetAcePATuningModePinkNoiseIn(final JSONController controller, final int newValue) {
        super(controller);

        final var mapper = controller.getSocketManager().getMapper();
        final var jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");

        // The field is assigned before the try block, so it holds newValue even when parsing the
        // path fails.
        this.newValue = newValue;

        try {
            final JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // Created inside the try, so after a failed parse this node is never passed to
            // setPayload.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (final IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "[\"pa_mode\",\"pink_noise_index\"]";
    }
}
