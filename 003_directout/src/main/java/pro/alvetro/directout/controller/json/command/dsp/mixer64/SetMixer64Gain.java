/*
 * Builds a "set" JSON message for a mixer64x64 entry addressed by a source index. The path
 * ["settings","mixer64x64","param",idx] goes into obj and the new double value into payload. The
 * constructor fills the message inherited from JSONCommand, so the command is complete once
 * constructed. Equality and hashing use only the controller and the index.
 */
package pro.alvetro.directout.controller.json.command.dsp.mixer64;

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

public class SetMixer64Gain extends JSONCommand {

    private final int sourceIdx;
    private final double newValue;

    public SetMixer64Gain(JSONController controller, int sourceIdx, double newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.sourceIdx = sourceIdx;
        this.newValue = newValue;

        // If readTree throws, the error is only logged and this constructor sets neither obj nor
        // payload, yet the object is still created.
        try {
            JsonNode obj = mapper.readTree(buildObj(this.sourceIdx));
            jsonMessage.setObj(obj);
            // numberNode(double) keeps the value as a JSON floating-point number, so 0.5 is sent
            // as 0.5.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int sourceIdx) {
        // For sourceIdx 7 this gives ["settings","mixer64x64","param",7]. The index is not
        // range-checked, so a negative value is written as is.
        return "[\"settings\",\"mixer64x64\",\"param\"," + sourceIdx + ']';
    }

    @Override
    public int hashCode() {
        // newValue is left out, so two commands with the same controller and index hash alike
        // whatever value they carry.
        return Objects.hash(getController(), sourceIdx);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // instanceof also matches subclasses such as SetMixer64ChannelGain and SetMixer64Pan, so
        // any of these with the same controller and index compare equal.
        if (obj instanceof SetMixer64Gain instance) {
            return Objects.equals(instance.getController(), getController())
                    && Objects.equals(instance.sourceIdx, sourceIdx);
        }

        return false;
    }
}
