/*
 * Prepares a "cmd" message with obj "unlock_front_panel" and no payload; the execute override only
 * delegates to JSONCommand.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class AceFrontPanelUnlockCommand extends JSONCommand {



    public AceFrontPanelUnlockCommand(JSONController controller) {
        super(controller);

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");

        // A text node is built directly here, so there is no parsing step and no IOException to
        // handle.
        JsonNode obj = JsonNodeFactory.instance.textNode("unlock_front_panel");
        jsonMessage.setObj(obj);


    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }

}
