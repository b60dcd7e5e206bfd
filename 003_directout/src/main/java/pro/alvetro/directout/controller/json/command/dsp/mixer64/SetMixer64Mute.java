/*
 * Builds a "set" message that mutes or unmutes one mixer64x64 source at
 * ["settings","mixer64x64","mute",idx], sending the flag as 1 or 0. buildObj(int) supplies the
 * path for the constructor. The private no-argument overload carries per-device annotation values
 * with oscType IntBool and an array range of 0 to 64. equals and hashCode use only the controller
 * and the source index, in the same way as SetMixer64Gain.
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
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Matrix Source Mute")
public class SetMixer64Mute extends JSONCommand {

    private final int sourceIdx;
    private final boolean newValue;

    public SetMixer64Mute(JSONController controller, int sourceIdx, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.sourceIdx = sourceIdx;
        this.newValue = newValue;

        // If readTree throws, the error is logged and this constructor sets neither obj nor
        // payload.
        try {
            JsonNode obj = mapper.readTree(buildObj(this.sourceIdx));
            jsonMessage.setObj(obj);
            // true becomes 1 and false becomes 0, an integer encoding that fits the IntBool type
            // named in the annotations.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @JsonCommands({
            @JsonCommand(deviceType = "Prodigy.MX", arrayRanges = {0, 64}, oscType = "IntBool"),
            @JsonCommand(deviceType = "Maven.A", arrayRanges = {0, 64}, oscType = "IntBool")
    })
    private static String buildObj() {
        // -1 gives ["settings","mixer64x64","mute",-1].
        return buildObj(-1);
    }

    @NotNull
    public static String buildObj(int sourceIdx) {
        // Source 5 gives ["settings","mixer64x64","mute",5]. The index is written without a range
        // check.
        return "[\"settings\",\"mixer64x64\",\"mute\"," + sourceIdx + ']';
    }

    @Override
    public int hashCode() {
        // newValue is left out, so a mute and an unmute of the same source on the same controller
        // hash alike.
        return Objects.hash(getController(), sourceIdx);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // instanceof accepts subclasses as well. A SetMixer64Gain with the same index is never
        // equal, since it belongs to a separate type hierarchy.
        if (obj instanceof SetMixer64Mute instance) {
            return Objects.equals(instance.getController(), getController())
                    && Objects.equals(instance.sourceIdx, sourceIdx);
        }

        return false;
    }
}
