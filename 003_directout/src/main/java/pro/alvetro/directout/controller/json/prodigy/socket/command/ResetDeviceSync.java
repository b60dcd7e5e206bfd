/*
 * Sends reset_device_sync as the text payload of a "cmd" message, like the plain reset, but it
 * reports that it needs an acknowledgement barrier.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class ResetDeviceSync extends JSONCommand {
    public ResetDeviceSync(final JSONController controller) {
        super(controller);
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        JsonNode obj = JsonNodeFactory.instance.textNode("reset_device_sync");
        jsonMessage.setPayload(obj);
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }

    /**
     * Always true; what the barrier does depends on the code that checks this flag.
     */
    @Override
    public boolean requiresAckBarrier() {
        return true;
    }
}
