/*
 * Builds a "set" command that writes the "f1" value of one filter in a numbered equaliser.
 * buildObj produces the array address as text, the mapper parses it into the message obj, and
 * newValue travels as a numeric payload.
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

public abstract class AbstractSetFirEqFilterFrequency1 extends JSONCommand {

    protected final int eq;

    protected final int filter;

    protected final double newValue;

    public AbstractSetFirEqFilterFrequency1(final JSONController controller, final String path, final int eq, final int filter, final double newValue) {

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

            // numberNode(double) keeps the full double value rather than rounding it to an
            // integer.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);

            jsonMessage.setPayload(payload);

        } catch (IOException e) {

            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final String path, final int eq, final int filter) {
        // For path "p", eq 0 and filter 2 this gives ["settings","p",0,"filter",2,"f1"]; a quote
        // inside path would make readTree throw, and that failure is only logged.
        return "[\"settings\",\"" + path + "\"," + eq + ",\"filter\"," + filter + ",\"f1\"]";
    }
}
