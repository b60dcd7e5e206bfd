/*
 * Creates a "set" message that writes a boolean to the netbase_src field of one "net" settings
 * entry. As with the other commands here, the path text is parsed by the controller's shared
 * mapper into obj, and the boolean is wrapped as payload.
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

public class SetMavenNetworkSRC extends JSONCommand {
    private final int idx;
    private final boolean newValue;

    public SetMavenNetworkSRC(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        // A parse failure is logged, and the message is left without obj and payload rather than
        // being half filled.
        try {
            JsonNode obj = mapper.readTree(SetMavenNetworkSRC.buildObj(this.idx));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * idx 6 gives ["settings","net",6,"netbase_src"].
     */
    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"net\"," + idx + ",\"netbase_src\"]";
    }
}
