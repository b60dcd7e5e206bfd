/*
 * Builds a "set" message that writes false to the penalty entry of one auto-clock slot. The
 * constructor parses the path from buildObj with the socket manager's shared ObjectMapper, stores
 * the result as obj, and uses a boolean false node as the payload.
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

@SuppressWarnings("unused")
public class ResetPenalty extends JSONCommand {

    private final int index;

    public ResetPenalty(JSONController jsonController, int idx) {
        super(jsonController);

        ObjectMapper mapper = jsonController.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        index = idx;

        try {

            JsonNode obj = mapper.readTree(buildObj(index));

            jsonMessage.setObj(obj);

            JsonNode n = JsonNodeFactory.instance.booleanNode(false);
            jsonMessage.setPayload(n);

        } catch (IOException e) {
            // If parsing throws, the error is only logged. The message then keeps type "set" but
            // gets no obj or payload from this constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * For index 3 this returns ["settings","clock_source","auto_clock",3,"penalty"]. The int is
     * concatenated unquoted, so it stays a JSON number.
     */
    public static @NotNull String buildObj(int index) {
        return "[\"settings\",\"clock_source\",\"auto_clock\"," + index + ",\"penalty\"]";
    }

}
