/*
 * Builds a "set" message that switches the auto_src setting of one madi index, with the path from
 * buildObj as obj and a JSON boolean as the payload.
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

public class SetMavenMadiAutoFastSRC extends JSONCommand {

    private final int idx;
    private final boolean newValue;

    public SetMavenMadiAutoFastSRC(@NotNull JSONController controller, final int madiIdx,
                                   final boolean newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage msg = getJsonMessage();
        msg.setType("set");

        this.idx = madiIdx;
        this.newValue = newValue;

        try {
            final JsonNode obj = mapper.readTree(buildObj(idx));
            msg.setObj(obj);

            // A boolean node is sent, so the payload is true or false rather than the 1 or 0 used
            // by the generator mute commands.
            final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            msg.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"madi\"," + idx + ",\"auto_src\"]";
    }
}
