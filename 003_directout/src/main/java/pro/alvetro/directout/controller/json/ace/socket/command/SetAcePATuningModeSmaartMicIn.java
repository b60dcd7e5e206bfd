/*
 * Builds a "set" command that writes one integer to the pa_mode smaart_mic_index path. The obj
 * comes from parsing buildObj's constant text, and the payload holds newValue as a JSON number.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

public class SetAcePATuningModeSmaartMicIn extends JSONCommand {

    private final int newValue;

    public SetAcePATuningModeSmaartMicIn(final JSONController controller, final int newValue) {
        super(controller);

        final var mapper = controller.getSocketManager().getMapper();
        final var jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");

        this.newValue = newValue;

        try {
            final JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // numberNode(int) keeps the exact value, so 0 and negative indexes pass through
            // unchanged with no range check.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (final IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // Returns the same two-element array text on every call.
        return "[\"pa_mode\",\"smaart_mic_index\"]";
    }
}
