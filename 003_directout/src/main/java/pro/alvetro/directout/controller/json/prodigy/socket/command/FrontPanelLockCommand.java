/*
 * Builds an "auth" message with obj lock_front_panel. When a PIN is given, that PIN becomes a text
 * payload. execute only delegates to JSONCommand.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class FrontPanelLockCommand extends JSONCommand {

    public FrontPanelLockCommand(final JSONController controller, final String newPin) {
        super(controller);

        final JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("auth");

        final JsonNode obj = JsonNodeFactory.instance.textNode("lock_front_panel");
        jsonMessage.setObj(obj);

        // A null PIN leaves the payload untouched rather than setting a null node, so the message
        // then carries only the lock instruction.
        if (null != newPin) {
            final JsonNode payload = JsonNodeFactory.instance.textNode(newPin);
            jsonMessage.setPayload(payload);
        }
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }

}
