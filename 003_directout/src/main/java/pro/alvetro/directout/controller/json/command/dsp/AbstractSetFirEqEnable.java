/*
 * Builds a "set" command that switches the "enabled" flag of one numbered equaliser. The caller
 * supplies the settings path segment. The constructor parses the array text from buildObj with the
 * socket manager's mapper into the message obj, and sends newValue as a JSON boolean payload.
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

public abstract class AbstractSetFirEqEnable extends JSONCommand {

    protected final int eq;

    protected final boolean newValue;

    public AbstractSetFirEqEnable(final JSONController controller, final String path, final int eq, final boolean newValue) {

        super(controller);

        final var mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.eq = eq;
        this.newValue = newValue;

        try {

            // If parsing throws, the exception is only logged, so the command keeps type "set" but
            // this constructor sets neither obj nor payload.
            final JsonNode obj = mapper.readTree(buildObj(path, this.eq));
            jsonMessage.setObj(obj);

            final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);

            jsonMessage.setPayload(payload);

        } catch (IOException e) {

            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final String path, final int eq) {
        // For path "p" and eq 2 this gives ["settings","p",2,"enabled"]; path is put between
        // quotes without escaping.
        return "[\"settings\",\"" + path + "\"," + eq + ",\"enabled\"]";
    }
}
