/*
 * Builds a "set" command for the playback_mode autotune_input_2 path, parsing the fixed path text
 * into the obj node and sending newValue as an integer payload.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

public class SetAcePlaybackModeAutotuneIn2 extends JSONCommand {

    private final int newValue;

    public SetAcePlaybackModeAutotuneIn2(final JSONController controller, final int newValue) {
        super(controller);

        final var mapper = controller.getSocketManager().getMapper();
        final var jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");

        this.newValue = newValue;

        try {
            // readTree is given a constant literal, so parsing depends only on this text; if it
            // fails, the error is logged and the message gets neither obj nor payload.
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
        return "[\"playback_mode\",\"autotune_input_2\"]";
    }
}
