/*
 * Builds a "set" message that writes an integer FIR EQ assignment for one channel in the group
 * settings.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetGroupEqAssignment extends ProdigyMPCommand {

    private final int              channel;
    private final int              newValue;


    public SetGroupEqAssignment(ProdigyMPController controller, int channel, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();

        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;
        try {
            // This path puts the channel last, unlike the flex channel paths, where the index sits
            // in the middle. For example, channel 3 gives
            // ["settings","group","eq_fir_assignment",3].
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            // newValue goes out as an integer node with no range check.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // An IOException is logged and not rethrown, and obj and payload then stay unset.
            Logger log = LogManager.getLogger();
            log.error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        return "[\"settings\",\"group\",\"eq_fir_assignment\"," + channel + "]";
    }
}
