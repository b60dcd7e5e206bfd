/*
 * Sends a double gain value to ["settings","output_gain",idx]. When commitChanges runs, it copies
 * the same value into the controller's cached device data. Equality and hashing look only at the
 * controller and the output index, so the value sent plays no part in them. OSC mapping metadata
 * is attached to the class and to a no-argument path builder through annotations.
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

@OscJsonMappable("Output Gain")
public class SetOutputGain extends ProdigyCommand {

    private final int idx;
    private final double newValue;

    public SetOutputGain(ProdigyController controller, int idx, double newValue) {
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
        return "[\"settings\",\"output_gain\"," + idx + "]";
    }

    /**
     * Returns the output_gain path with -1 in the index slot. The annotation records an array
     * range of 0 to 452, a mapping range of -144 to 18, and the OSC type LogFloat.
     */
    @JsonCommand(arrayRanges = {0, 452}, mappingRange = {-144, 18}, oscType = "LogFloat")
    private static String buildObj() {
        return buildObj(-1);
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // The base commit runs before the cache is written. output_gain is indexed by idx, so an
        // idx outside that array throws ArrayIndexOutOfBoundsException.
        super.commitChanges(ack);
        getController().getDevData().settings.output_gain[idx] = newValue;
    }

    @Override
    public int hashCode() {
        // Setting output 5 to 3.0 and setting it to -6.0 on the same controller give commands that
        // are equal and have equal hashes, so a hash-based set holds only one of them.
        return Objects.hash(getController(), idx);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof SetOutputGain) {
            SetOutputGain instance = (SetOutputGain) obj;
            return Objects.equals(instance.getController(), getController()) && Objects.equals(instance.idx, idx);
        } else return false;
    }

}
