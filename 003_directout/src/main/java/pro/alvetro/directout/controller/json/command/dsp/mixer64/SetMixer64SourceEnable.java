/*
 * Builds a "set" message that enables or disables one mixer64x64 source at
 * ["settings","mixer64x64","enable",idx], with the flag sent as 1 or 0. Equality and hashing use
 * only the controller and the source index. Commands for the same source therefore match whatever
 * their flag.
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

public class SetMixer64SourceEnable extends JSONCommand {

    private final int sourceIdx;
    private final boolean newValue;

    public SetMixer64SourceEnable(JSONController controller, int sourceIdx, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.sourceIdx = sourceIdx;
        this.newValue = newValue;

        // If readTree throws, the exception is logged and this constructor sets neither obj nor
        // payload.
        try {
            JsonNode obj = mapper.readTree(buildObj(this.sourceIdx));
            jsonMessage.setObj(obj);
            // true is sent as 1 and false as 0, an integer rather than a JSON boolean.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int sourceIdx) {
        // Source 12 gives ["settings","mixer64x64","enable",12].
        return "[\"settings\",\"mixer64x64\",\"enable\"," + sourceIdx + ']';
    }

    @Override
    public int hashCode() {
        // newValue is left out, so enable and disable commands for one source hash alike.
        return Objects.hash(getController(), sourceIdx);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // instanceof accepts subclasses too. Any two instances with the same controller and source
        // index are equal even when their flags differ.
        if (obj instanceof SetMixer64SourceEnable instance) {
            return Objects.equals(instance.getController(), getController())
                    && Objects.equals(instance.sourceIdx, sourceIdx);
        }

        return false;
    }
}
