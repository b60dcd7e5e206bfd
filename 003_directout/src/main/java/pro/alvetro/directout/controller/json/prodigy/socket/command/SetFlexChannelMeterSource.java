/*
 * Builds a "set" command that writes an integer meter setting to one flex channel. The constructor
 * sets the type, parses the path string from buildObj into the message object, then attaches
 * newValue as a numeric payload. An IOException from parsing is logged and leaves obj and payload
 * unset.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetFlexChannelMeterSource extends JSONCommand {

    private final int channel;
    private final int newValue;

    public SetFlexChannelMeterSource(JSONController controller, int channel, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // buildObj(6) gives ["settings","flex_channel",6,"meter"]. The final path key is "meter",
        // not "meter_source".
        return "[\"settings\",\"flex_channel\"," + channel + ",\"meter\"]";
    }

}
