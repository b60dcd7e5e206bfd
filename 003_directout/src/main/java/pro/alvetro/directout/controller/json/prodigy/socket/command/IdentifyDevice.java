/*
 * Builds a "cmd" message whose payload, not obj, is the text flash. execute only delegates to
 * JSONCommand.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class IdentifyDevice extends JSONCommand {

    public IdentifyDevice(final JSONController controller) {
        super(controller);

        final JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("cmd");

        final JsonNode obj = JsonNodeFactory.instance.textNode("flash");
        // The name goes in as the payload with obj left unset, the same content
        // GenericCommand(controller, "flash") would produce.
        jsonMessage.setPayload(obj);
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }

}
