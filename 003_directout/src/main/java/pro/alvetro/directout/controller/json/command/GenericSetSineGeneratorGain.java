/*
 * Builds a "set" message that sets the gain of one sine generator channel. The constructor uses
 * the mapper held by the controller's socket manager to parse the path from buildObj(channel). It
 * puts that path and the gain, as a JSON number, on the message it gets from the base class.
 */
package pro.alvetro.directout.controller.json.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class GenericSetSineGeneratorGain extends JSONCommand {
    private final int channel;
    private final double newValue;

    public GenericSetSineGeneratorGain(JSONController controller, int channel, double newGain) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newGain;

        // A parse failure is only logged, so the message then keeps type "set" with no obj or
        // payload. The final fields are assigned above this block and are set in both cases.
        try {
            final JsonNode obj = mapper.readTree(buildObj(channel));
            jsonMessage.setObj(obj);
            // The gain goes out unchanged as a number, so 0.5 becomes 0.5.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newGain);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // Channel 2 gives ["settings","sine_generator",2,"gain"].
        return "[\"settings\",\"sine_generator\"," + channel + ",\"gain\"]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GenericSetSineGeneratorGain that = (GenericSetSineGeneratorGain) o;
        return Objects.equals(getController(), that.getController()) && Objects.equals(channel, that.channel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController(), channel);
    }
}
