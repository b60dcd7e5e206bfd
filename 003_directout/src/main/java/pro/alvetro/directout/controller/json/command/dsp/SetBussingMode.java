/*
 * Builds a "set" command that assigns the "bussing" value of one numbered mixer, sending it as an
 * integer. The settings segment is fixed to "mixer", so only the mixer index and the new value
 * vary. The mapper parses the address into the message obj.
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

public class SetBussingMode extends JSONCommand {

    private final int mixer;
    private final int newValue;

    public SetBussingMode(final JSONController controller, final int mixer, final int newValue) {

        super(controller);

        final var mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.mixer = mixer;
        this.newValue = newValue;

        try {

            final JsonNode obj = mapper.readTree(buildObj(this.mixer));
            jsonMessage.setObj(obj);

            // numberNode(int) makes the bussing value an integral JSON number.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);

            jsonMessage.setPayload(payload);

        } catch (IOException e) {

            // Any parse failure is only logged, so obj and payload would stay unset by this
            // constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int mixer) {
        // The text holds only fixed words and an integer, for example mixer 1 gives
        // ["settings","mixer",1,"bussing"].
        return "[\"settings\",\"mixer\"," + mixer + ",\"bussing\"]";
    }
}
