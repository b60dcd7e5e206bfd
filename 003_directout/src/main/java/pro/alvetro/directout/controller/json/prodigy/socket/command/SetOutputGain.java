/*
 * Builds a "set" request that changes one output's gain on the device and, once acknowledged,
 * writes the same value into the controller's cached ProdigyDevData. The constructor fills the
 * inherited JSON message with type "set", an obj path built from the output index and the gain as
 * a numeric payload. commitChanges then mirrors the value locally. Equality uses only the
 * controller and the index, so two gain commands for the same output compare equal whatever values
 * they carry.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Output Gain")
public class SetOutputGain extends ProdigyCommand {

    private final int idx;
    private final double newValue;

    public SetOutputGain(ProdigyController controller, int idx, double newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // The path is built as text and then parsed into a JSON array, so idx 3 reads
            // ["settings","output_gain",3]. If parsing throws, the error is logged and the message
            // keeps no obj or payload.
            final JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"output_gain\"," + idx + "]";
    }

    @JsonCommands(value = {
            @JsonCommand(deviceType = "Prodigy.MP", oscType = "LogFloat", mappingRange = {-144d, 18d}, arrayRanges = {0, 452}),
            @JsonCommand(deviceType = "Prodigy.MC", oscType = "LogFloat", mappingRange = {-144d, 18d}, arrayRanges = {0, 452})
    })
    private static String buildObj() {
        // Returns the same path with index -1, ["settings","output_gain",-1]. The annotation above
        // gives both device type strings the same settings: a LogFloat type, mapping range -144 to
        // 18, and array range 0 to 452.
        return buildObj(-1);
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // The parent's handling runs before the cached array is written. The cast fails if the
        // controller's data is not ProdigyDevData, and an idx outside output_gain throws.
        super.commitChanges(ack);
        ((ProdigyDevData)getController().getDevData()).settings.output_gain[idx] = newValue;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController(), idx);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof SetOutputGain instance) {
            return Objects.equals(instance.getController(), getController())
                    && Objects.equals(instance.idx, idx);
        }
        return false;
    }
}
