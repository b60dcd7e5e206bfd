/*
 * Prepares a "cmd" message with obj "reset_front_panel_pin" and no payload, leaving the sending
 * entirely to the inherited execute.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class AceFrontPanelResetCommand extends JSONCommand {



    public AceFrontPanelResetCommand(JSONController controller) {
        super(controller);

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");

        // Unlike the lock command, no PIN or other payload is attached, so the obj text alone
        // selects the action.
        JsonNode obj = JsonNodeFactory.instance.textNode("reset_front_panel_pin");
        jsonMessage.setObj(obj);

    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }

}
