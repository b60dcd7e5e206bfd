/*
 * Builds a "set" message that writes a numeric unit value to one numbered delay under a settings
 * path. Unlike its sibling commands, the class is concrete, but its constructor is
 * package-private, so only code in this package can create it. The obj address comes from the
 * controller's mapper parsing buildObj's text.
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

public class AbstractSetDelayUnit extends JSONCommand {

    private final int delay;
    private final int newValue;

    AbstractSetDelayUnit(final JSONController controller, final String path, final int delay, final int newValue) {
        super(controller);

        final ObjectMapper mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        this.delay = delay;
        this.newValue = newValue;

        try {
            final JsonNode obj = mapper.readTree(buildObj(path, this.delay));
            jsonMessage.setObj(obj);

            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (final IOException e) {
            // A parse failure is only logged, and obj and payload then stay unset.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final String path, final int delay) {
        // Path "in" with delay 5 yields ["settings","in",5,"unit"]. The path is inserted
        // unescaped.
        return "[\"settings\",\"" + path + "\"," + delay + ",\"unit\"]";
    }

}
