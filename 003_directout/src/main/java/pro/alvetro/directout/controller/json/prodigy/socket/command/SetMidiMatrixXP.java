/*
 * Builds a "set" message that writes an integer to one entry of the midi_matrix list, selected by
 * idx. The constructor stores idx and the value in fields, then reads those fields back to build
 * obj and the number payload. A parse IOException is logged, and both assignments are skipped.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetMidiMatrixXP extends JSONCommand {
    private final int idx;
    private final int newValue;

    public SetMidiMatrixXP(JSONController controller, int idx, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        JsonNode obj;
        try {
            // The path is built from the field, which was set just above.
            obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(this.newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The index closes the path with nothing after it: idx 7 gives ["settings","midi_matrix",7].
     */
    @NotNull
    public static String buildObj(int idx) {
        return  "[\"settings\",\"midi_matrix\"," + idx + "]";
    }
}
