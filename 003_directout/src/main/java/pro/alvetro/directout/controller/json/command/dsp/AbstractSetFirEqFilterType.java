/*
 * Builds a "set" command that assigns the "type" of one filter in a numbered equaliser, with the
 * type given as an integer. The eq and filter indexes form the array address, which the
 * controller's mapper parses into the message obj. newValue becomes an integral number payload.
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

public abstract class AbstractSetFirEqFilterType extends JSONCommand {

    protected final int eq;

    protected final int filter;

    protected final int newValue;

    public AbstractSetFirEqFilterType(final JSONController controller, final String path, final int eq, final int filter, final int newValue) {

        super(controller);

        final var mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.eq = eq;
        this.filter = filter;
        this.newValue = newValue;

        try {

            final JsonNode obj = mapper.readTree(buildObj(path, this.eq, this.filter));
            jsonMessage.setObj(obj);

            // The integer goes out as a plain JSON number; this code applies no range check to it.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);

            jsonMessage.setPayload(payload);

        } catch (IOException e) {

            // On a parse failure the exception is logged and obj and payload stay unset by this
            // constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final String path, final int eq, final int filter) {
        // For path "p", eq 2 and filter 1 this gives ["settings","p",2,"filter",1,"type"].
        return "[\"settings\",\"" + path + "\"," + eq + ",\"filter\"," + filter + ",\"type\"]";
    }
}
