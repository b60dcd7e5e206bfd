/*
 * Builds a "set" command that writes the gain of a whole numbered equaliser. The address has no
 * filter segment, so it reaches "gain" directly under the eq index. newValue is sent as a double
 * number after buildObj's text is parsed into the message obj.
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

public abstract class AbstractSetFirEqOverallGain extends JSONCommand {

    protected final int eq;

    protected final double newValue;

    public AbstractSetFirEqOverallGain(final JSONController controller, final String path, final int eq, final double newValue) {

        super(controller);

        final var mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.eq = eq;
        this.newValue = newValue;

        try {

            final JsonNode obj = mapper.readTree(buildObj(path, this.eq));
            jsonMessage.setObj(obj);

            // The double overload keeps fractional gain values in the payload.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);

            jsonMessage.setPayload(payload);

        } catch (IOException e) {

            // An IOException is logged and swallowed, leaving obj and payload unset by this
            // constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final String path, final int eq) {
        // For path "p" and eq 3 this gives ["settings","p",3,"gain"].
        return "[\"settings\",\"" + path + "\"," + eq + ",\"gain\"]";
    }
}
