/*
 * Builds a "set" command that writes the "contribution" value of the custom filter of one numbered
 * equaliser, sent as a double. The address uses the fixed "eq" segment and a nested
 * "custom_filter" key. It is parsed by the mapper into the message obj.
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

public class SetFirEqCustomContribution extends JSONCommand {

    protected final int eq;
    protected final double newValue;

    public SetFirEqCustomContribution(final JSONController controller, final int eq, final double newValue) {

        super(controller);

        final var mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.eq = eq;
        this.newValue = newValue;

        try {

            final JsonNode obj = mapper.readTree(buildObj(this.eq));
            jsonMessage.setObj(obj);

            // numberNode(double) keeps the contribution's fractional part in the payload.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);

            jsonMessage.setPayload(payload);

        } catch (IOException e) {

            // Parse failures are logged only, leaving the command without obj or payload from this
            // constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int eq) {
        // The address has five elements, for example eq 1 gives
        // ["settings","eq",1,"custom_filter","contribution"].
        return "[\"settings\",\"eq\"," + eq + ",\"custom_filter\",\"contribution\"]";
    }
}
