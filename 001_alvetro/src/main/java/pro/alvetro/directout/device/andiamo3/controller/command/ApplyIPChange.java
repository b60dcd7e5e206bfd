/*
 * Command whose message has type "cmd" and the bare text payload "apply_ip", with no obj path.
 * After the base class has committed the device's acknowledgement, it disconnects the controller.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class ApplyIPChange extends Andiamo3Command {

    public static final String COMMAND = "apply_ip";

    public ApplyIPChange(Andiamo3Controller controller) {
        super(controller);

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        JsonNode obj = JsonNodeFactory.instance.textNode(ApplyIPChange.COMMAND);
        jsonMessage.setPayload(obj);
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // Base acknowledgement handling runs first, so the ack is processed before the connection
        // is dropped.
        super.commitChanges(ack);

        getController().disconnect();
    }

}
