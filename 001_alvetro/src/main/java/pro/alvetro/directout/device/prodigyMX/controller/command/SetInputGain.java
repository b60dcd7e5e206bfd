/*
 * Builds a "set" message that assigns a numeric gain to one indexed input. The constructor fills
 * the inherited message with the type, a path array from buildObj parsed by the socket manager's
 * mapper, and a number payload. equals and hashCode make commands with the same index and gain
 * match.
 */
package pro.alvetro.directout.device.prodigyMX.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;

public class SetInputGain extends ProdigyCommand {
    private final int idx;
    private final double newValue;

    public SetInputGain(final ProdigyController<?> controller, final int idx, final double newValue) {
        super(controller);
        this.idx = idx;
        this.newValue = newValue;

        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        try {
            // If parsing fails, the error is only logged, and the message keeps type "set" without
            // obj or payload.
            final JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);

            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * For idx 3 this returns ["settings","input_gain",3]; the index is concatenated as a plain
     * integer.
     */
    public static String buildObj(final int idx) {
        return "[\"settings\",\"input_gain\"," + idx + "]";
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final SetInputGain that = (SetInputGain) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which agrees
        // with the boxed Double hash below.
        return idx == that.idx &&
                Double.compare(that.newValue, newValue) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(idx, newValue);
    }
}
