/*
 * Builds a "set" message that writes a flex channel's meter selection as an integer, addressed by
 * the path from buildObj.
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

public class SetFlexChannelMeterSource extends ProdigyMPCommand {

    private final int channel;
    private final int newValue;


    public SetFlexChannelMeterSource(ProdigyMPController controller, int channel, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();

        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;

        try {
            // The path string is parsed into an array node before the payload is set. A parse
            // failure therefore leaves both obj and payload unset, and the error is only logged.
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            // newValue is sent as a plain integer, and no range check is made here.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            Logger log = LogManager.getLogger();
            log.error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // Channel 5 gives ["settings","flex_channel",5,"meter"], a four-element array whose third
        // element is numeric.
        return "[\"settings\",\"flex_channel\"," + channel + ",\"meter\"]";
    }
}
