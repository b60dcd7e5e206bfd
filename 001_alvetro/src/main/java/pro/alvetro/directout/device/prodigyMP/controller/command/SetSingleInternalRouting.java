/*
 * Builds one "set" JSON message that routes a source to a single internal-routing destination on
 * any ProdigyController, not only the MP one. The constructor keeps both numbers in fields, sets
 * the type, parses buildObj's path into a tree and attaches the source as a numeric payload.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;

public class SetSingleInternalRouting extends ProdigyCommand {
    private final int coredDestination;
    private final int coredSource;

    public SetSingleInternalRouting(ProdigyController controller, int coredDestination, int coredSource) {
        super(controller);
        this.coredDestination = coredDestination;
        this.coredSource = coredSource;
        JSONMessage jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");
        ObjectMapper mapper = this.getController().getSocketManager().getMapper();

        try {
            // The payload is created inside the try after setObj, so a parse failure leaves the
            // message with neither obj nor payload, only its type.
            JsonNode obj = mapper.readTree(buildObj(coredDestination));
            this.getJsonMessage().setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(coredSource);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * For destination 5 this yields ["settings","internal_routing",5], with the index as an
     * unquoted JSON number.
     */
    public static  @NotNull  String buildObj(int coredDestination) {
        return "[\"settings\",\"internal_routing\"," + coredDestination + "]";
    }
}
