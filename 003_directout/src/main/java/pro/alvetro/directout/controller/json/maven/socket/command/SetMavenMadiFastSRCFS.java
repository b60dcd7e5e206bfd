/*
 * Builds a "set" message that writes an integer to the src_fs setting of one madi index, using the
 * path from buildObj as obj.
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

public class SetMavenMadiFastSRCFS extends JSONCommand {

    private final int idx;
    private final int newValue;

    public SetMavenMadiFastSRCFS(@NotNull JSONController controller, final int madiIdx,
                                 final int newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage msg = getJsonMessage();
        msg.setType("set");

        this.idx = madiIdx;
        this.newValue = newValue;

        try {
            final JsonNode obj = mapper.readTree(buildObj(idx));
            msg.setObj(obj);

            // newValue is sent unchanged as a JSON number; no range is checked here, so any int
            // reaches the message.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            msg.setPayload(payload);

        } catch (IOException e) {
            // If parsing fails, the error is only logged, and the message keeps type "set" but has
            // no obj or payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"madi\"," + idx + ",\"src_fs\"]";
    }
}
