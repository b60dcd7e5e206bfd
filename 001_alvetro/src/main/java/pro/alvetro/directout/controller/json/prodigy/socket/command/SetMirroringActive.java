/*
 * Builds a "set" message that writes a boolean to active under mirroring, a path that, unlike the
 * settings commands here, starts at mirroring. The path string is parsed into the message object,
 * the boolean becomes the payload, and the index and value are kept in fields.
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

public class SetMirroringActive extends ProdigyCommand {

    private final int idx;
    private final boolean newValue;

    public SetMirroringActive(ProdigyController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;

        try {
            // Parsing may throw an IOException, which is caught below and only logged.
            JsonNode newObj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(newObj);

            JsonNode newPayload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(newPayload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns ["mirroring","active"], a path with two elements and no settings prefix.
     */
    public static @NotNull String buildObj(int idx) {
        return "[\"mirroring\",\"active\"]";
    }

}
