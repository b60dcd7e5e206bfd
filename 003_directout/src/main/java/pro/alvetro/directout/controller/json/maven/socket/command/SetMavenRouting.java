/*
 * Builds a "set" message that routes a source to a destination. The destination selects the path
 * ["settings","routing",destination] used as obj, and the source number is the payload.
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

public class SetMavenRouting extends JSONCommand {
    public SetMavenRouting(JSONController controller, int destination, int source) {
        super(controller);
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        // The mapper comes through the inherited getController(). The payload is created before
        // the try, so it exists even if parsing fails, but it is attached only after obj has been
        // set.
        ObjectMapper mapper = getController().getSocketManager().getMapper();
        JsonNode payload = JsonNodeFactory.instance.numberNode(source);

        try {
            JsonNode obj = mapper.readTree(buildObj(destination));
            getJsonMessage().setObj(obj);
            getJsonMessage().setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * destination 5 gives ["settings","routing",5]. The source number is not part of the path; it
     * travels as the payload.
     */
    @NotNull
    public static String buildObj(int destination) {
        return "[\"settings\",\"routing\"," + destination + "]";
    }
}
