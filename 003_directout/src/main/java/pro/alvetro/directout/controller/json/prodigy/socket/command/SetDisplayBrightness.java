/*
 * Builds a "set" message for display brightness. A constant path is parsed into the obj node, and
 * the int is sent as a numeric payload.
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

public class SetDisplayBrightness extends JSONCommand {

    private final int newValue;

    public SetDisplayBrightness(final JSONController controller, final int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            final JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // There is no range check here, so any int, including zero or a negative value, goes
            // into the payload as is.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    
    @NotNull
    public static String buildObj() {
        // This path is rooted at "display" rather than "settings", unlike the sibling commands in
        // this package.
        return "[\"display\",\"display_brightness\"]";
    }
}
