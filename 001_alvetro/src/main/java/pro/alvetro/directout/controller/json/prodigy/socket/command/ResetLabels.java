/*
 * Sends a "cmd" message carrying "reset_labels" as its payload and no obj; execute adds nothing to
 * the superclass behaviour.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class ResetLabels extends ProdigyCommand {
    public ResetLabels(ProdigyController controller) {
        super(controller);
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        JsonNode obj = JsonNodeFactory.instance.textNode("reset_labels");
        jsonMessage.setPayload(obj);
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }
}
