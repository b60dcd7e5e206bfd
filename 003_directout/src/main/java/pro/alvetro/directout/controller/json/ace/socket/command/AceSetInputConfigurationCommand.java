/*
 * Prepares a "cmd" message with obj "change_input_configuration" and the given integer as a
 * numeric payload.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class AceSetInputConfigurationCommand extends JSONCommand {

    public AceSetInputConfigurationCommand(JSONController controller, int newValue) {
        super(controller);

        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("cmd");

        JsonNode obj = JsonNodeFactory.instance.textNode("change_input_configuration");
        jsonMessage.setObj(obj);

        // The int is sent as-is with no range check, so 2 becomes payload 2 and negative values
        // pass through too.
        JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
        jsonMessage.setPayload(payload);
    }

}
