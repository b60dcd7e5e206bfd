/*
 * Produces a "set" message that writes a boolean to the auto_src field of one entry in the "net"
 * settings section. The path text from buildObj is parsed by the controller's mapper and attached
 * as obj, with the boolean as payload.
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

public class SetMavenNetworkAutoFastSRC extends JSONCommand {
    private final int idx;
    private final boolean newValue;

    public SetMavenNetworkAutoFastSRC(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        // Both assignments happen only after readTree succeeds. If it throws, the exception is
        // logged, and the message lacks obj and payload.
        try {
            JsonNode obj = mapper.readTree(SetMavenNetworkAutoFastSRC.buildObj(idx));

            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * idx 1 gives ["settings","net",1,"auto_src"]. The index goes third, after the "net" section
     * key.
     */
    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"net\"," + idx + ",\"auto_src\"]";
    }
}
