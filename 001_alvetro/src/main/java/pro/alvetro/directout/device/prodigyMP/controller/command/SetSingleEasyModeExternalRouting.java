/*
 * Builds one "set" JSON message that routes a source to a single easy-routing destination. The
 * constructor sets the message type, parses the object path that buildObj produces into a tree
 * with the socket manager's mapper, and attaches the source number as a numeric payload. Callers
 * get a ready message once construction returns.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

/*
* Set Source who will route to the given Easy Mode destination
* */
public class SetSingleEasyModeExternalRouting extends ProdigyMPCommand {

    public SetSingleEasyModeExternalRouting(ProdigyMPController controller, int coredDestination, int coredSource) {
        super(controller);
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        ObjectMapper mapper = this.getController().getSocketManager().getMapper();
        JsonNode payload = JsonNodeFactory.instance.numberNode(coredSource);
        try {
            // If parsing fails, the error is only logged, and neither obj nor payload is set, so
            // the message keeps only its type.
            JsonNode obj = mapper.readTree(buildObj(coredDestination));
            this.getJsonMessage().setObj(obj);
            this.getJsonMessage().setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * For destination 3 this yields ["settings","easy_routing",3]; the number is inserted
     * unquoted, so it parses as a JSON number.
     */
    public static  @NotNull  String buildObj(int destination) {
        return "[\"settings\",\"easy_routing\"," + destination + "]";
    }
}
