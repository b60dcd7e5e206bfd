/*
 * Builds a "set" message that writes a boolean to the src_out field of one MADI entry. The
 * constructor parses the path from buildObj with the controller's ObjectMapper, stores it as obj
 * and wraps the boolean as the payload node.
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

public class SetMavenMadiOutFastSRC extends JSONCommand {
    private final int idx;
    private final boolean newValue;

    public SetMavenMadiOutFastSRC(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        // A parse failure is logged and leaves the message with only its "set" type from this
        // constructor: no obj and no payload.
        try {
            JsonNode obj = mapper.readTree(SetMavenMadiOutFastSRC.buildObj(idx));

            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * idx 2 gives ["settings","madi",2,"src_out"]. This differs from the src_in path only in the
     * last element.
     */
    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"madi\"," + idx + ",\"src_out\"]";
    }
}
