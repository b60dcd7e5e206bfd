/*
 * Builds a "set" command that assigns an integer automix group to one flex channel. The
 * constructor sets the message type, parses the path from buildObj into the message object, and
 * attaches newValue as a numeric payload. A parse failure is logged and leaves obj and payload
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

public class SetFlexChannelAutomixGroup extends JSONCommand {

    private final int channel;
    private final int newValue;

    public SetFlexChannelAutomixGroup(JSONController controller, int channel, int newValue) {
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
        // For channel 2 the string is ["settings","flex_channel",2,"automix_group"]. The channel
        // is concatenated unquoted, so it reads back as a JSON number.
        return "[\"settings\",\"flex_channel\"," + channel + ",\"automix_group\"]";
    }


}
