/*
 * Builds a "set" message that writes a boolean to the src_in field of one MADI settings entry,
 * chosen by index. The constructor has the controller's shared ObjectMapper parse the path text
 * from buildObj into a JsonNode, then attaches that path as obj and the boolean as payload.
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

public class SetMavenMadiInFastSRC extends JSONCommand {
    private final int idx;
    private final boolean newValue;

    public SetMavenMadiInFastSRC(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        // If readTree throws, the error is logged, and the message keeps its "set" type but gets
        // neither obj nor payload from this constructor.
        try {
            JsonNode obj = mapper.readTree(SetMavenMadiInFastSRC.buildObj(idx));

            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Splices the index into a JSON array literal, so idx 3 gives ["settings","madi",3,"src_in"].
     * Because idx is an int, even a negative value is written as a valid JSON number.
     */
    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"madi\"," + idx + ",\"src_in\"]";
    }
}
