/*
 * Builds an "auth" message with obj unlock_front_panel and no payload. execute only delegates to
 * the JSONCommand implementation.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class FrontPanelUnlockCommand extends JSONCommand {

    public FrontPanelUnlockCommand(final JSONController controller) {
        super(controller);

        final JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("auth");

        final JsonNode obj = JsonNodeFactory.instance.textNode("unlock_front_panel");
        // No PIN payload is attached, unlike the lock command, which sets one when given.
        jsonMessage.setObj(obj);

    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }

}
