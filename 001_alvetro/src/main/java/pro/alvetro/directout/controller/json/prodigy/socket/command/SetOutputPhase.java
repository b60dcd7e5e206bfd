/*
 * Sets phase for one output. The wire path uses the key output_polarity, while the cache field
 * that commitChanges updates is output_phase. The boolean is sent as the number 1 or 0, and the
 * cache stores the boolean itself.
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

public class SetOutputPhase extends ProdigyCommand {

    private final int idx;
    private final boolean newValue;

    public SetOutputPhase(ProdigyController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // For idx 6 the obj is ["settings","output_polarity",6]. An IOException is logged, and
            // both setters are then skipped.
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"output_polarity\"," + idx + "]";
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        super.commitChanges(ack);
        // After the base commit, output_phase[idx] takes the boolean. An out-of-range idx throws
        // ArrayIndexOutOfBoundsException.
        getController().getDevData().settings.output_phase[idx] = newValue;
    }

}
