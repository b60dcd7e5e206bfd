/*
 * Builds an "auth" message with obj "lock_front_panel" and, when given, the new PIN as a text
 * payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class FrontPanelLockCommand extends ProdigyCommand {

    public FrontPanelLockCommand(final ProdigyController controller,
                                 final String newPin) {
        super(controller);
        final var jsonMessage = getJsonMessage();
        jsonMessage.setType("auth");
        final var objNode = JsonNodeFactory.instance.textNode("lock_front_panel");
        jsonMessage.setObj(objNode);
        // With a null PIN the message carries no payload at all, not an empty string.
        if (newPin != null){
            final var payloadNode = JsonNodeFactory.instance.textNode(newPin);
            jsonMessage.setPayload(payloadNode);
        }
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }
}
