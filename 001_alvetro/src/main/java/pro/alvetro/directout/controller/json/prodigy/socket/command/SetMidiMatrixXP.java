/*
 * Builds a "set" message that writes an integer into one element of the midi_matrix settings list.
 * The index ends the path, so it picks the list position, while the integer payload carries the
 * new value; both are also kept in fields.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMidiMatrixXP extends ProdigyCommand {

    private final int idx;
    private final int newValue;

    public SetMidiMatrixXP(ProdigyController controller, int idx, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;

        try {
            // The path string is parsed rather than built as nodes, so the index keeps its integer
            // form in the resulting array.
            JsonNode newObj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(newObj);

            JsonNode newPayload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(newPayload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The index is the last element, so 5 gives ["settings","midi_matrix",5].
     */
    public static @NotNull String buildObj(int idx) {
        return "[\"settings\",\"midi_matrix\"," + idx + "]";
    }
}
