/*
 * Builds an "auth" message with obj "reset_front_panel_pin" and no payload; execute only defers to
 * the superclass.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class FrontPanelResetCommand extends ProdigyCommand {

    public FrontPanelResetCommand(final ProdigyController controller) {
        super(controller);
        final var jsonMessage = getJsonMessage();
        jsonMessage.setType("auth");
        final var objNode = JsonNodeFactory.instance.textNode("reset_front_panel_pin");
        jsonMessage.setObj(objNode);
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }
}
