/*
 * Builds a "set" command that writes the "q2" value of one filter in a numbered equaliser. It
 * mirrors the "q1" command except for the last address key. The float newValue is sent as a number
 * after buildObj's text is parsed into the message obj.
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

public abstract class AbstractSetFirEqFilterQ2 extends JSONCommand {

    protected final int eq;

    protected final int filter;

    protected final float newValue;

    public AbstractSetFirEqFilterQ2(final JSONController controller, final String path, final int eq, final int filter, final float newValue) {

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

            // numberNode(float) keeps the value at float precision in the payload.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);

            jsonMessage.setPayload(payload);

        } catch (IOException e) {

            // A failure is only logged, so the returned command has type "set" but no obj or
            // payload from this constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final String path, final int eq, final int filter) {
        // For path "p", eq 0 and filter 4 this gives ["settings","p",0,"filter",4,"q2"].
        return "[\"settings\",\"" + path + "\"," + eq + ",\"filter\"," + filter + ",\"q2\"]";
    }
}
