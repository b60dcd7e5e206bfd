/*
 * Creates a "set" message that writes a boolean to the bit_transparent field of one "net" settings
 * entry. buildObj gives the path as JSON text, the controller's shared mapper turns it into a
 * JsonNode for obj, and the boolean becomes the payload.
 */
package pro.alvetro.directout.controller.json.maven.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetMavenNetworkBitTransparency extends JSONCommand {
    private final int idx;
    private final boolean newValue;

    public SetMavenNetworkBitTransparency(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        // Any IOException from parsing is logged and swallowed. The object is still constructed,
        // but without obj or payload.
        try {
            JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * idx 4 gives ["settings","net",4,"bit_transparent"].
     */
    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"net\"," + idx + ",\"bit_transparent\"]";
    }
}
