/*
 * Builds a "set" message that writes false to one input manager entry's penalty. The obj is a JSON
 * array path made as text by buildObj and parsed with the socket manager's mapper.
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

public class ResetInputManagerPenalty extends ProdigyCommand {
    private final int mngIndex;
    private final int entryIndex;

    public ResetInputManagerPenalty(ProdigyController<?> controller, int mngIndex, int entryIndex) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.mngIndex = mngIndex;
        this.entryIndex = entryIndex;
        try {
            // For mngIndex 1 and entryIndex 2 the parsed obj is
            // ["settings","input_manager",1,"entries",2,"penalty"].
            JsonNode obj = mapper.readTree(buildObj(this.mngIndex, this.entryIndex));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(false);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int mngIndex, int entryIndex) {
        return "[\"settings\",\"input_manager\"," + mngIndex + ",\"entries\"," + entryIndex + ",\"penalty\"]";
    }
}
