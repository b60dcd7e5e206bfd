/*
 * Builds a "set" message that switches the legacy flag of one MADI port. The path
 * ["settings","madi_io",number,"legacy"] comes from buildObj and is parsed by the controller's
 * shared mapper into obj, while the flag is sent as a JSON boolean payload.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetMadiLegacy extends Andiamo3Command {

    public SetMadiLegacy(Andiamo3Controller controller, int number, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        JsonNode obj;
        try {
            obj = mapper.readTree(buildObj(number));

            jsonMessage.setObj(obj);
            // The flag is sent as JSON true or false, matching the other MADI flag commands.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);

            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // Only the path parse can throw; its failure is logged and leaves obj and payload
            // unset.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int madiNumber) {
        // madiNumber 0 gives ["settings","madi_io",0,"legacy"]; there is no bounds check on the
        // number.
        return "[\"settings\",\"madi_io\"," + madiNumber + ",\"legacy\"]";
    }
}
