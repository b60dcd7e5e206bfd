/*
 * Command whose message is a "cmd" carrying the text payload "reset_net_factory" with no obj path.
 * It keeps the inherited execute and commit behaviour as they are.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class ResetAoIP extends Andiamo3Command {

    public static final String COMMAND = "reset_net_factory";

    public ResetAoIP(Andiamo3Controller controller) {
        super(controller);

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        JsonNode obj = JsonNodeFactory.instance.textNode(ResetAoIP.COMMAND);
        jsonMessage.setPayload(obj);
    }

}
