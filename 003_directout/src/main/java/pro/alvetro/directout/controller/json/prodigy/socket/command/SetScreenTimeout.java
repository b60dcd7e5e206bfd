/*
 * Sends a "set" request for the display's screensaver timeout, a single device-wide value with no
 * index. The int goes out as a numeric payload to the fixed path
 * ["display","screensaver_timeout"]. No commitChanges override appears here, so any local update
 * depends on JSONCommand.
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

public class SetScreenTimeout extends JSONCommand {

    private final int newValue;

    public SetScreenTimeout(JSONController controller, int newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            // The fixed path is parsed into a JSON array. If that throws, the error is logged and
            // the message has no obj or payload.
            final JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "[\"display\",\"screensaver_timeout\"]";
    }
}
