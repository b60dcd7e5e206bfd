/*
 * Builds a "set" message that writes a boolean to the src_out entry of one slot in the
 * madi_status_tx settings list. The path string from buildObj is parsed by the socket manager's
 * mapper into the message object, and the boolean becomes the payload.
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

public class SetMadiOutFastSRC extends ProdigyCommand {

    private final int idx;
    private final boolean newValue;

    public SetMadiOutFastSRC(ProdigyController controller, int idx, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;

        // If parsing fails, the error is logged and not rethrown, so the message keeps type "set"
        // but this constructor sets neither object nor payload.
        try {
            JsonNode newObj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(newObj);

            JsonNode newPayload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(newPayload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The index sits third in the path, so 0 gives ["settings","madi_status_tx",0,"src_out"].
     */
    public static @NotNull String buildObj(int idx) {
        return "[\"settings\",\"madi_status_tx\"," + idx + ",\"src_out\"]";
    }
}
