/*
 * Command that prepares a "cmd" message whose text payload is "reset_labels" and which has no obj
 * path. Its execute override only delegates to the base class, so nothing beyond the inherited
 * send logic runs.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class ResetLabels extends Andiamo3Command {
    public static final String COMMAND = "reset_labels";

    public ResetLabels(Andiamo3Controller controller) {
        super(controller);

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        JsonNode obj = JsonNodeFactory.instance.textNode(ResetLabels.COMMAND);
        jsonMessage.setPayload(obj);
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }

}
