/*
 * Builds a "set" message that writes an integer to the display screensaver timeout path on the
 * device. The constructor fills the message returned by getJsonMessage() with the type, with the
 * path from buildObj() parsed into a JSON array as obj, and with the value as a numeric payload.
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

public class SetScreenTimeout extends ProdigyCommand {

    private final int newValue;

    public SetScreenTimeout(ProdigyController controller, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // A parse failure is only logged, so the constructor still completes; the message
            // keeps its "set" type but lacks the obj and payload this constructor would have set.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "[\"display\",\"screensaver_timeout\"]";
    }
}
