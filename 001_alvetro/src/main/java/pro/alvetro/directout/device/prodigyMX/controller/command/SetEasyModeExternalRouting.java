/*
 * Builds a "set" command that routes one destination to a source. The destination index goes into
 * the obj path ["settings","easy_routing",destination], parsed with the controller's mapper. The
 * source index becomes the numeric payload. For example, destination 4 and source 9 give obj
 * ["settings","easy_routing",4] with payload 9.
 */
package pro.alvetro.directout.device.prodigyMX.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;
import pro.alvetro.directout.device.prodigyMX.controller.ProdigyMXController;

public class SetEasyModeExternalRouting extends ProdigyCommand {

    public SetEasyModeExternalRouting(ProdigyMXController controller, int coredDestination, int coredSource) {
        super(controller);
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        ObjectMapper mapper = getController().getSocketManager().getMapper();

        JsonNode payload = JsonNodeFactory.instance.numberNode(coredSource);

        try {
            // A parse failure is only logged, so the message keeps type "set" but gets no obj and
            // no payload.
            JsonNode obj = mapper.readTree(buildObj(coredDestination));
            getJsonMessage().setObj(obj);
            getJsonMessage().setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    /**
     * The same path string is what snapshot code would use as a key for this setting.
     */
    @NotNull
    public static String buildObj(int destination) {
        return "[\"settings\",\"easy_routing\"," + destination + "]";
    }
}
