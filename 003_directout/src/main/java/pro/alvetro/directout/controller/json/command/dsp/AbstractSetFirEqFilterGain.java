/*
 * Builds a "set" command that writes the "gain" of one filter inside a numbered equaliser. Unlike
 * the whole-equaliser gain command, the address carries a filter index and a "filter" key. The
 * payload is a float.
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

public abstract class AbstractSetFirEqFilterGain extends JSONCommand {

    protected final int eq;

    protected final int filter;

    protected final float newValue;

    public AbstractSetFirEqFilterGain(final JSONController controller, final String path, final int eq, final int filter, final float newValue) {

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

            // The float overload of numberNode keeps float precision instead of widening the value
            // to double.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);

            jsonMessage.setPayload(payload);

        } catch (IOException e) {

            // A parse failure is logged only, leaving obj and payload unset by this constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final String path, final int eq, final int filter) {
        // For path "p", eq 2 and filter 5 this gives ["settings","p",2,"filter",5,"gain"].
        return "[\"settings\",\"" + path + "\"," + eq + ",\"filter\"," + filter + ",\"gain\"]";
    }
}
