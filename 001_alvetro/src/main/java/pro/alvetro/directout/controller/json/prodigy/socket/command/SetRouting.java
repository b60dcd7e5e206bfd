/*
 * Builds a "set" message that routes a source to a destination. The destination index forms the
 * path ["settings","routing",destination], and the source index is the numeric payload. The class
 * keeps no fields of its own, so everything it needs is placed in the base command's message
 * during construction.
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

public class SetRouting extends ProdigyCommand {

    public SetRouting(ProdigyController<?> controller, int coredDestination, int coredSource) {
        super(controller);
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        ObjectMapper mapper = getController().getSocketManager().getMapper();
        // The payload is created before the try block, so it does not depend on parsing. It is
        // still attached only if the path parses.
        JsonNode payload = JsonNodeFactory.instance.numberNode(coredSource);
        try {
            // Routing source 40 to destination 12 gives obj ["settings","routing",12] with payload
            // 40. If parsing throws, the error is logged and neither value is set.
            JsonNode obj = mapper.readTree(buildObj(coredDestination));
            getJsonMessage().setObj(obj);
            getJsonMessage().setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int out) {
        return "[\"settings\",\"routing\"," + out + "]";
    }

}
