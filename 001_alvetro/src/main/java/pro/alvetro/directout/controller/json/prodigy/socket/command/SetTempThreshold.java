/*
 * Builds a "set" message that writes an integer to the two-level path fan, temp_thres. The
 * constructor sets the base-class message type. It parses buildObj's text with the controller's
 * mapper into obj and sends the value as a JSON number payload.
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

public class SetTempThreshold extends ProdigyCommand {
    private final int newValue;

    public SetTempThreshold( @NotNull ProdigyController controller,
                                     int newValue) {
        super( controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.newValue = newValue;

        // Parse errors are logged, not thrown, and obj and payload are then not set by this
        // constructor.
        try {
            JsonNode obj;
            obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error( e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // The constructor parses this with readTree, so it must remain valid JSON.
        return "[\"fan\",\"temp_thres\"]";
    }
}
