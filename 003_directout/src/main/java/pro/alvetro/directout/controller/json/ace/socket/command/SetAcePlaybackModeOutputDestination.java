/*
 * Builds a "set" command that assigns a destination to one playback-mode autotune output. The
 * output number is placed as the third element of the obj path, and the destination travels as the
 * numeric payload.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

public class SetAcePlaybackModeOutputDestination extends JSONCommand {

    private final int output;
    private final int destination;

    public SetAcePlaybackModeOutputDestination(final JSONController controller, final int output, final int destination) {
        super(controller);

        final var mapper = controller.getSocketManager().getMapper();
        final var jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");

        this.output = output;
        this.destination = destination;

        try {
            // Argument order matters: output selects the path, and destination is the value
            // written.
            final JsonNode obj = mapper.readTree(buildObj(output));
            jsonMessage.setObj(obj);
            final JsonNode payload = JsonNodeFactory.instance.numberNode(destination);
            jsonMessage.setPayload(payload);
        } catch (final IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int output) {
        // For output 2 the text is ["playback_mode","autotune_output",2].
        return "[\"playback_mode\",\"autotune_output\"," + output + "]";
    }
}
