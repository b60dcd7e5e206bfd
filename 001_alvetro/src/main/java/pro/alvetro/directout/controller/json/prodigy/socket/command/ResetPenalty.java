/*
 * Builds a "set" message that writes false to the penalty of one auto clock entry. The obj is a
 * JSON array path built as text and parsed with the socket manager's mapper.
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

public class ResetPenalty extends ProdigyCommand {
    private final int index;

    public ResetPenalty(ProdigyController<?> controller, int index) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.index = index;
        try {
            // For index 0 the parsed obj is ["settings","clock_source","auto_clock",0,"penalty"].
            JsonNode obj = mapper.readTree(buildObj(this.index));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(false);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int index) {
        return "[\"settings\",\"clock_source\",\"auto_clock\"," + index + ",\"penalty\"]";
    }
}
