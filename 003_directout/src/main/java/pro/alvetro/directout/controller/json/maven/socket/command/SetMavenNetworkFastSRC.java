/*
 * Builds a "set" message carrying a boolean for the src field of one "net" settings entry. The
 * index is turned into a path array by buildObj, parsed with the controller's mapper, and attached
 * as obj before the boolean payload.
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

public class SetMavenNetworkFastSRC extends JSONCommand {
    private final int idx;
    private final boolean newValue;

    public SetMavenNetworkFastSRC(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        // If readTree fails, the error is logged, and neither obj nor the boolean payload is
        // placed on the message.
        try {
            JsonNode obj = mapper.readTree(SetMavenNetworkFastSRC.buildObj(this.idx));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * idx 0 gives ["settings","net",0,"src"]. Only the final key separates this from the
     * netbase_src and auto_src paths.
     */
    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"net\"," + idx + ",\"src\"]";
    }
}
