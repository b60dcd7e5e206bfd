/*
 * Builds an "auth" message with obj "unlock_front_panel" and no payload; execute only defers to
 * the superclass.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class FrontPanelUnlockCommand extends ProdigyCommand {

    public FrontPanelUnlockCommand(final ProdigyController controller) {
        super(controller);
        final var jsonMessage = getJsonMessage();
        jsonMessage.setType("auth");
        final var objNode = JsonNodeFactory.instance.textNode("unlock_front_panel");
        jsonMessage.setObj(objNode);
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }
}
