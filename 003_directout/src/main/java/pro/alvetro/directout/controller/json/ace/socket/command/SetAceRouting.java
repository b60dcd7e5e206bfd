/*
 * Builds a "set" command for one routing entry: the destination index goes into the path
 * ["settings","routing",destination] and the source index is sent as the numeric payload.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

/**
 * Message name is "set-settings-routing".
 */
public class SetAceRouting extends JSONCommand {

    public SetAceRouting(final JSONController controller, final int destination, final int source) {
        super(controller);
        final var jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");

        final var mapper = this.getController().getSocketManager().getMapper();
        // The payload is built before the try, so building it does not depend on parsing
        // succeeding, though it is only attached if parsing does.
        final var payload = JsonNodeFactory.instance.numberNode(source);

        try {
            final JsonNode obj = mapper.readTree(buildObj(destination));
            this.getJsonMessage().setObj(obj);
            this.getJsonMessage().setPayload(payload);
        } catch (final IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int destination) {
        // For destination 12 the text is ["settings","routing",12].
        return "[\"settings\",\"routing\"," + destination + "]";
    }
}
