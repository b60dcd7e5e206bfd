/*
 * Builds a "set" command that assigns a destination to one playback-mode autotune send. The send
 * number is appended to the obj path and the destination becomes the numeric payload, mirroring
 * SetAcePlaybackModeOutputDestination with the autotune_send key.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

public class SetAcePlaybackModeSendDestination extends JSONCommand {

    private final int send;
    private final int destination;

    public SetAcePlaybackModeSendDestination(final JSONController controller, final int send, final int destination) {
        super(controller);

        final var mapper = controller.getSocketManager().getMapper();
        final var jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");

        this.send = send;
        this.destination = destination;

        try {
            // A parse failure is logged and the constructor returns normally without setting obj
            // or payload.
            final JsonNode obj = mapper.readTree(buildObj(send));
            jsonMessage.setObj(obj);
            final JsonNode payload = JsonNodeFactory.instance.numberNode(destination);
            jsonMessage.setPayload(payload);
        } catch (final IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int send) {
        // For send 5 the text is ["playback_mode","autotune_send",5].
        return "[\"playback_mode\",\"autotune_send\"," + send + "]";
    }
}
