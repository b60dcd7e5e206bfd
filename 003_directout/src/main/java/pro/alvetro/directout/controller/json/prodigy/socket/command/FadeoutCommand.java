/*
 * Builds a "cmd" message with obj fade_out and the ordinal as a numeric payload. buildObj wraps
 * the constant in quotes so that the controller's mapper parses it into a JSON string node.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class FadeoutCommand extends JSONCommand {

    public static final String FADEOUT = "fade_out";

    private final int ordinal;

    public FadeoutCommand(final JSONController controller, final Integer ordinal) {
        super(controller);

        final ObjectMapper mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("cmd");

        // The Integer argument is unboxed here, so a null ordinal throws a NullPointerException.
        this.ordinal = ordinal;

        try {
            final JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            final JsonNode payload = JsonNodeFactory.instance.numberNode(ordinal);
            jsonMessage.setPayload(payload);
        } catch (final IOException e) {
            // A parse failure is only logged, and obj and payload stay unset.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // Returns "fade_out" including its quotes, a JSON string literal rather than an array.
        return "\"" + FADEOUT + "\"";
    }

}
