/*
 * Builds a "set" message that writes a flex channel's label as a JSON string, addressed by the
 * path that buildObj returns.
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

public class SetFlexChannelLabel extends ProdigyMPCommand {

    private final int              channel;
    private final String           newValue;


    public SetFlexChannelLabel(ProdigyMPController controller, int channel, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();

        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            // Unlike the numeric flex channel setters, this payload is a text node holding the
            // label as given.
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            Logger log = LogManager.getLogger();
            log.error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // Channel 0 yields ["settings","flex_channel",0,"label"]. The index is spliced in
        // unquoted, so it parses as a JSON number.
        return "[\"settings\",\"flex_channel\"," + channel + ",\"label\"]";
    }
}
