/*
 * Builds a "set" command that routes one PA master output to a destination. The master output
 * number becomes the last element of the obj path, and the destination is sent as the numeric
 * payload, so the two int arguments play different roles despite sharing a type.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

public class SetAcePATuningModeMasterOutputDestination extends JSONCommand {

    private final int masterOut;
    private final int destination;

    public SetAcePATuningModeMasterOutputDestination(final JSONController controller, final int masterOut, final int destination) {
        super(controller);

        final var mapper = controller.getSocketManager().getMapper();
        final var jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");

        this.masterOut = masterOut;
        this.destination = destination;

        try {
            final JsonNode obj = mapper.readTree(buildObj(masterOut));
            jsonMessage.setObj(obj);
            final JsonNode payload = JsonNodeFactory.instance.numberNode(destination);
            jsonMessage.setPayload(payload);
        } catch (final IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int masterOut) {
        // The index is appended as a bare JSON number: for masterOut 3 the text is
        // ["pa_mode","pa_master_output",3], and a negative value such as -1 still parses as a
        // number.
        return "[\"pa_mode\",\"pa_master_output\"," + masterOut + "]";
    }
}
