/*
 * Builds a "set" message that writes one flex channel's automix priority as a JSON number. The
 * constructor fills the message it inherits, and buildObj supplies the address path.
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

public class SetFlexChannelAutomixPriority extends ProdigyMPCommand {

    private final int              channel;
    private final double           newValue;


    public SetFlexChannelAutomixPriority(ProdigyMPController controller, int channel, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();

        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;
        try {
            // The path is built as text and parsed back into a JSON array node. For example,
            // channel 3 gives ["settings","flex_channel",3,"automix_priority"].
            JsonNode obj = mapper.readTree(SetFlexChannelAutomixPriority.buildObj(this.channel));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            Logger log = LogManager.getLogger();
            log.error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        return "[\"settings\",\"flex_channel\"," + channel + ",\"automix_priority\"]";
    }
}
