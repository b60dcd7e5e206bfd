/*
 * Sends a "cmd" message whose text payload is reset_device. No obj path is set, and execute only
 * delegates to JSONCommand.execute.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class ResetDevice extends JSONCommand {
    public ResetDevice(final JSONController controller) {
        super(controller);
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        JsonNode obj = JsonNodeFactory.instance.textNode("reset_device");
        jsonMessage.setPayload(obj);
    }

    /**
     * A plain delegation, so sending behaves exactly as it does in the base class.
     */
    @Override
    public void execute() throws Exception {
        super.execute();
    }
}
