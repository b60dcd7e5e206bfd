/*
 * Builds a "set" message that writes a numeric trim to one output index. The base command's
 * message gets type "set", the parsed path from buildObj as obj, and the double as payload. equals
 * and hashCode use only the controller and the index, so two trim commands for the same output are
 * equal regardless of their values.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetOutputTrim extends Andiamo3Command {
    /**
     * Output index, stored for equals and hashCode; the trim value is kept only inside the message
     * payload.
     */
    private final int idx;

    public SetOutputTrim(Andiamo3Controller controller, int idx, double newValue) {
        super(controller);
        this.idx = idx;
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            // For idx 1 the path text is ["settings","output_trim",1]; a parse failure is logged
            // and leaves out both obj and payload.
            JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        return "[\"settings\",\"output_trim\"," + idx + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another SetOutputTrim passes this test; a SetOutputGain with the same controller
        // and index is not equal.
        if (o instanceof SetOutputTrim instance) {
            return Objects.equals(instance.getController(), getController()) && Objects.equals(instance.idx, idx);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController(), idx);
    }
}
