/*
 * Builds an "auth" message with obj reset_front_panel_pin and no payload. execute only delegates
 * to the JSONCommand implementation.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class FrontPanelResetCommand extends JSONCommand {

    public FrontPanelResetCommand(final JSONController controller) {
        super(controller);

        final JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("auth");

        final JsonNode obj = JsonNodeFactory.instance.textNode("reset_front_panel_pin");
        // No payload is set here, unlike the lock command, which can carry a new PIN.
        jsonMessage.setObj(obj);

    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }

}
