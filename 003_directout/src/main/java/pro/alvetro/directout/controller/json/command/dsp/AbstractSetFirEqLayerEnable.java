/*
 * Builds a "set" command that switches one layer of a numbered equaliser on or off, sending
 * newValue as a JSON boolean. The layer index is stored alongside eq, and both are put into the
 * array address that the mapper parses into the message obj.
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

public abstract class AbstractSetFirEqLayerEnable extends JSONCommand {

    protected final int eq;

    protected final int layer;

    protected final boolean newValue;

    public AbstractSetFirEqLayerEnable(final JSONController controller, final String path, final int eq, final int layer,
            final boolean newValue) {

        super(controller);

        final var mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.eq = eq;
        this.layer = layer;
        this.newValue = newValue;

        try {

            final JsonNode obj = mapper.readTree(buildObj(path, this.eq, this.layer));
            jsonMessage.setObj(obj);

            // A boolean node makes the payload the JSON literal true or false.
            final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);

            jsonMessage.setPayload(payload);

        } catch (IOException e) {

            // Parse failures are logged only, leaving obj and payload unset by this constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final String path, final int eq, final int layer) {
        // Here the layer index is the last element, after "enabled_layer": path "p", eq 1 and
        // layer 2 gives ["settings","p",1,"enabled_layer",2].
        return "[\"settings\",\"" + path + "\"," + eq + ",\"enabled_layer\"," + layer + "]";
    }
}
