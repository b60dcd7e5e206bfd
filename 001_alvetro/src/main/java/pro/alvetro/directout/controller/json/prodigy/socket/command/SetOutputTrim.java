/*
 * Sends a double trim value to ["settings","output_trim",idx] and, when commitChanges runs, writes
 * the same value into the controller's cached output_trim array. Two commands count as equal when
 * they share a controller and an output index, whatever value each carries. Annotations on the
 * class and on a no-argument path builder hold the OSC mapping metadata.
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
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Output Trim")
public class SetOutputTrim extends ProdigyCommand {

    private final int idx;
    private final double newValue;

    public SetOutputTrim(ProdigyController controller, int idx, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"output_trim\"," + idx + "]";
    }

    /**
     * Returns the output_trim path with -1 as its index. The annotation records an array range of
     * 0 to 452, the OSC type Float, and a mapping range of -24 to 24.
     */
    @JsonCommand(arrayRanges = {0, 452}, oscType = "Float", mappingRange = {-24, 24})
    private static String buildObj() {
        return buildObj(-1);
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        super.commitChanges(ack);
        // Written only after the base commit. An idx outside output_trim throws
        // ArrayIndexOutOfBoundsException.
        getController().getDevData().settings.output_trim[idx] = newValue;
    }

    @Override
    public int hashCode() {
        // Matches equals: trims of 2.5 and -1.0 on output 8 of the same controller are equal and
        // hash alike, so a hash-based set or map keeps just one such command.
        return Objects.hash(getController(), idx);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof SetOutputTrim) {
            SetOutputTrim instance = (SetOutputTrim) obj;
            return Objects.equals(instance.getController(), getController()) && Objects.equals(instance.idx, idx);
        } else return false;
    }
}
