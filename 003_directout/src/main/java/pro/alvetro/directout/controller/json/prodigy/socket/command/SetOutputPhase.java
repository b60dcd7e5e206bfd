/*
 * Sends a "set" request that flips the polarity of one output, encoded as 1 or 0, and on commit
 * stores the boolean in the cached settings.output_phase array. The device path key is
 * output_polarity while the cached field is output_phase, so searching for one name will not find
 * the other.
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
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class SetOutputPhase extends ProdigyCommand {

    private final int idx;
    private final boolean newValue;

    public SetOutputPhase(ProdigyController controller, int idx, boolean newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            final JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            // true becomes 1 and false becomes 0, the same encoding SetOutputMute uses.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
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
        // Parent handling comes first, then the cast and array write. A different data type or an
        // out-of-range idx throws.
        super.commitChanges(ack);
        ((ProdigyDevData)getController().getDevData()).settings.output_phase[idx] = newValue;
    }
}
