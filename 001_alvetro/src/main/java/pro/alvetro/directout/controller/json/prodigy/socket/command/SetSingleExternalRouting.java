/*
 * Builds a "set" message that routes one source to one destination. The destination number becomes
 * the last element of the obj path, and the source number becomes the numeric payload. For
 * example, destination 5 and source 12 produce obj ["settings","routing",5] with payload 12. Both
 * values are also kept in fields.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSingleExternalRouting extends ProdigyCommand {

    private final int coredDestination;
    private final int coredSource;

    public SetSingleExternalRouting(ProdigyController controller, int coredDestination, int coredSource) {
        super(controller);

        this.coredDestination = coredDestination;
        this.coredSource = coredSource;

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        ObjectMapper mapper = getController().getSocketManager().getMapper();
        try {
            JsonNode obj = mapper.readTree(buildObj((coredDestination)));
            getJsonMessage().setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(coredSource);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            // A parse failure is only logged, leaving the message with type "set" but without the
            // obj and payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int coredDestination) {
        return "[\"settings\",\"routing\"," + coredDestination + "]";
    }
}
