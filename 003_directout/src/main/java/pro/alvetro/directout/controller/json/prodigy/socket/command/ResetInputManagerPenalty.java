/*
 * Clears the penalty of one entry in one input manager by sending false to the path built from the
 * two indices. It extends JSONCommand directly and has no commitChanges override, so it adds no
 * cache update of its own when the device acknowledges.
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

public class ResetInputManagerPenalty extends JSONCommand {
    private final int mngIndex;
    /**
     * Both indices are stored, but only the constructor reads them, to build the path.
     */
    private final int entryIndex;

    public ResetInputManagerPenalty(final JSONController controller, final int mngIndex, final int entryIndex) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.mngIndex = mngIndex;
        this.entryIndex = entryIndex;
        try {
            JsonNode obj = mapper.readTree(buildObj(mngIndex, entryIndex));
            jsonMessage.setObj(obj);
            // The penalty is always set to false, whatever its current value.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(false);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int mngIndex, final int entryIndex) {
        // Manager 1, entry 4 gives ["settings","input_manager",1,"entries",4,"penalty"].
        return "[\"settings\",\"input_manager\"," + mngIndex + ",\"entries\"," + entryIndex + ",\"penalty\"]";
    }
}
