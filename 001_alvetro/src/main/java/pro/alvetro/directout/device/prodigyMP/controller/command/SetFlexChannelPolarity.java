/*
 * Builds a "set" message that writes a flex channel's polarity, taking a boolean but sending it to
 * the device as a number.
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

public class SetFlexChannelPolarity extends ProdigyMPCommand {

    private final int              channel;
    private final boolean          newValue;


    public SetFlexChannelPolarity(ProdigyMPController controller, int channel, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();

        jsonMessage.setType("set");

        this.channel = channel;
        // The field keeps the boolean, while the message holds its numeric form.
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            // true becomes 1 and false becomes 0. For example, newValue true on channel 4 sends 1
            // to ["settings","flex_channel",4,"polarity"].
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // Errors from parsing the path are logged, not rethrown, and the command is then left
            // with no obj or payload.
            Logger log = LogManager.getLogger();
            log.error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        return "[\"settings\",\"flex_channel\"," + channel + ",\"polarity\"]";
    }
}
