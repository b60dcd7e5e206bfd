/*
 * Builds a "set" command that writes the "f2" value of one filter in a numbered equaliser. The
 * same index pair as the "f1" command addresses the filter, and only the final key differs.
 * newValue is sent as a double number payload after the address text is parsed into the message
 * obj.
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

public abstract class AbstractSetFirEqFilterFrequency2 extends JSONCommand {

    protected final int eq;

    protected final int filter;

    protected final double newValue;

    public AbstractSetFirEqFilterFrequency2(final JSONController controller, final String path, final int eq, final int filter,
            final double newValue) {

        super(controller);

        final var mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.eq = eq;
        this.filter = filter;
        this.newValue = newValue;

        try {

            // Any IOException here is logged and not rethrown, so callers get a constructed
            // command whose obj and payload were not set.
            final JsonNode obj = mapper.readTree(buildObj(path, this.eq, this.filter));
            jsonMessage.setObj(obj);

            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);

            jsonMessage.setPayload(payload);

        } catch (IOException e) {

            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final String path, final int eq, final int filter) {
        // For path "p", eq 4 and filter 1 this gives ["settings","p",4,"filter",1,"f2"].
        return "[\"settings\",\"" + path + "\"," + eq + ",\"filter\"," + filter + ",\"f2\"]";
    }
}
