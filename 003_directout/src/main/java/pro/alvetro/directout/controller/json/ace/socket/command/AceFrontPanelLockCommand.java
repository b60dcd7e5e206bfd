/*
 * Prepares a "cmd" message with obj "lock_front_panel", carrying the given PIN as a text payload
 * when one is supplied.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class AceFrontPanelLockCommand extends JSONCommand {



    public AceFrontPanelLockCommand(JSONController controller, String newPin) {
        super(controller);

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");

        JsonNode obj = JsonNodeFactory.instance.textNode("lock_front_panel");
        jsonMessage.setObj(obj);

        // With a null PIN no payload is set, so the message carries only its type and obj.
        if (newPin != null) {
            JsonNode payload = JsonNodeFactory.instance.textNode(newPin);
            jsonMessage.setPayload(payload);
        }


    }

    /**
     * Adds nothing of its own; sending is left to JSONCommand.execute.
     */
    @Override
    public void execute() throws Exception {
        super.execute();
    }

}
