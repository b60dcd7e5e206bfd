package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

/**
 * This message asks the device to flash so it can be identified
 *
 */
public class IdentifyDevice extends ProdigyCommand {

    /**
     *
     * @param controller is the current controller
     */
    public IdentifyDevice(ProdigyController controller) {
        super(controller);
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        // The "flash" text goes in the payload and no obj is set, unlike the read commands that
        // address an obj.
        JsonNode obj = JsonNodeFactory.instance.textNode("flash");
        jsonMessage.setPayload(obj);
    }

    /**
     * Adds nothing to the base execute.
     */
    @Override
    public void execute() throws Exception {
        super.execute();
    }
}
