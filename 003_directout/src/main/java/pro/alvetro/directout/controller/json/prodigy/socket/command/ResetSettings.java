/*
 * Builds a "cmd" message whose payload is the text node "reset_settings". It sets no obj and
 * parses nothing, so construction has no IOException path.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

@SuppressWarnings("unused")
public class ResetSettings extends JSONCommand {

    public ResetSettings(JSONController jsonController) {
        super(jsonController);
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");

        JsonNode n = JsonNodeFactory.instance.textNode("reset_settings");
        jsonMessage.setPayload(n);

    }

    /**
     * Adds no behaviour of its own; it only delegates to JSONCommand.execute.
     */
    @Override
    public void execute() throws Exception {
        super.execute();
    }

}
