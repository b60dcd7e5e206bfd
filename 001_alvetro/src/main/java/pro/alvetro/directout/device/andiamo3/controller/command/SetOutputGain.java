/*
 * Builds a "set" message that writes a numeric gain to one output index. The constructor fills the
 * message supplied by the base command in a fixed order: the type, then an obj path parsed from
 * buildObj, then the double as the payload. equals and hashCode use only the controller and the
 * index, so two instances for the same output compare equal whatever gain they carry.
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

public class SetOutputGain extends Andiamo3Command {
    /**
     * Output index, kept only for equals and hashCode; the gain value itself is not stored in a
     * field.
     */
    private final int idx;

    public SetOutputGain(Andiamo3Controller controller, int idx, double newValue) {
        super(controller);
        this.idx = idx;
        // controller is dereferenced here, so a null controller throws before any part of the
        // message is filled.
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            // readTree turns the path text into a JSON array; for idx 3 the text is
            // ["settings","output_gain",3]. If parsing throws, setObj and setPayload are both
            // skipped and only the type has been set.
            JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        return "[\"settings\",\"output_gain\"," + idx + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The pattern match rejects null and every other class, SetOutputTrim included, before any
        // field is compared.
        if (o instanceof SetOutputGain instance) {
            return Objects.equals(instance.getController(), getController()) && Objects.equals(instance.idx, idx);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController(), idx);
    }
}
