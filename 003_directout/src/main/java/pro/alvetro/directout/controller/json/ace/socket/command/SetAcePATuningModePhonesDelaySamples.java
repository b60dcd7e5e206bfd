/*
 * Builds a "set" command carrying one integer for the pa_mode phones_delay path; the fixed path
 * from buildObj is parsed into the obj node and newValue becomes the numeric payload.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

public class SetAcePATuningModePhonesDelaySamples extends JSONCommand {

    private final int newValue;

    public SetAcePATuningModePhonesDelaySamples(final JSONController controller, final int newValue) {
        super(controller);

        final var mapper = controller.getSocketManager().getMapper();
        final var jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");

        this.newValue = newValue;

        try {
            // A parse failure here is logged and swallowed, so the constructor returns normally
            // but the message never receives its obj or payload.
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
        // Static, so the same path text can be built without creating a command.
        return "[\"pa_mode\",\"phones_delay\"]";
    }
}
