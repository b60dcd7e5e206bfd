/*
 * Builds a "set" command that switches the "custom_layer" flag of one numbered equaliser. The
 * fixed "eq" segment is built into the address, so callers pass only the index and the new
 * boolean. The mapper parses the address into the message obj.
 */
package pro.alvetro.directout.controller.json.command.dsp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetFirCustomLayer extends JSONCommand {

    protected final int eq;
    protected final boolean newValue;

    public SetFirCustomLayer(final JSONController controller, final int eq, final boolean newValue) {

        super(controller);

        final var mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.eq = eq;
        this.newValue = newValue;

        try {

            final JsonNode obj = mapper.readTree(buildObj(this.eq));
            jsonMessage.setObj(obj);

            // A boolean node sends newValue as the JSON literal true or false.
            final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);

            jsonMessage.setPayload(payload);

        } catch (IOException e) {

            // If parsing throws, the error is logged and obj and payload stay unset by this
            // constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int eq) {
        // For eq 2 this gives ["settings","eq",2,"custom_filter" is not used here; the result is
        // ["settings","eq",2,"custom_layer"].
        return "[\"settings\",\"eq\"," + eq + ",\"custom_layer\"]";
    }
}
