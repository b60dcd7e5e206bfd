/*
 * Builds a "set" command for the "enabled" flag of one filter inside a numbered equaliser, sending
 * newValue as a JSON boolean. The eq and filter indexes are stored first, then buildObj turns them
 * into an array address that the controller's mapper parses into the message obj.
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

public abstract class AbstractSetFirEqFilterEnable extends JSONCommand {

    protected final int eq;

    protected final int filter;

    protected final boolean newValue;

    public AbstractSetFirEqFilterEnable(final JSONController controller, final String path, final int eq, final int filter, final boolean newValue) {

        super(controller);

        final var mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.eq = eq;
        this.filter = filter;
        this.newValue = newValue;

        try {

            // A parse failure is logged and swallowed, leaving obj and payload unset by this
            // constructor while the fields still hold the inputs.
            final JsonNode obj = mapper.readTree(buildObj(path, this.eq, this.filter));
            jsonMessage.setObj(obj);

            final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);

            jsonMessage.setPayload(payload);

        } catch (IOException e) {

            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final String path, final int eq, final int filter) {
        // For path "p", eq 1 and filter 3 this gives ["settings","p",1,"filter",3,"enabled"].
        return "[\"settings\",\"" + path + "\"," + eq + ",\"filter\"," + filter + ",\"enabled\"]";
    }
}
