/*
 * Sends a "set" request that changes one output's trim and, after the acknowledgement, copies the
 * value into the cached settings.output_trim array. It follows SetOutputGain: the same message
 * layout, a numeric payload, an index -1 path for the annotated helper, and equality keyed on
 * controller and index only.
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

@OscJsonMappable("Output Trim")
public class SetOutputTrim extends ProdigyCommand {

    private final int idx;
    private final double newValue;

    public SetOutputTrim(ProdigyController controller, int idx, double newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // Parsing the text path gives ["settings","output_trim",5] for idx 5. A failure is
            // logged and leaves obj and payload unset.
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
        return "[\"settings\",\"output_trim\"," + idx + "]";
    }

    @JsonCommands(value = {
            @JsonCommand(deviceType = "Prodigy.MP", oscType = "Float", mappingRange = {-24d, 24d}, arrayRanges = {0, 452}),
            @JsonCommand(deviceType = "Prodigy.MC", oscType = "Float", mappingRange = {-24d, 24d}, arrayRanges = {0, 452})
    })
    private static String buildObj() {
        // Returns ["settings","output_trim",-1]. The annotation gives both device type strings a
        // Float type with mapping range -24 to 24 over array range 0 to 452.
        return buildObj(-1);
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // The parent's handling comes before the cache write. Controller data that is not
        // ProdigyDevData, or an idx outside output_trim, throws.
        super.commitChanges(ack);
        ((ProdigyDevData)getController().getDevData()).settings.output_trim[idx] = newValue;
    }

    @Override
    public int hashCode() {
        // newValue is left out, as it is in equals, so commands for the same output on the same
        // controller hash alike whatever trim they carry.
        return Objects.hash(getController(), idx);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Only another SetOutputTrim can be equal. A SetOutputGain with the same controller and
        // index is not.
        if (obj instanceof SetOutputTrim instance) {
            return Objects.equals(instance.getController(), getController())
                    && Objects.equals(instance.idx, idx);
        }
        return false;
    }
}
