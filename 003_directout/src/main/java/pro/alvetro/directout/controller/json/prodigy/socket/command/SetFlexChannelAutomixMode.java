/*
 * Builds a "set" command that writes an integer automix mode to one flex channel. The message type
 * is set before parsing; then the path from buildObj becomes the message object and newValue
 * becomes a numeric payload. An IOException while parsing therefore leaves a message carrying only
 * its type.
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

public class SetFlexChannelAutomixMode extends JSONCommand {

    private final int channel;
    private final int newValue;

    public SetFlexChannelAutomixMode(JSONController controller, int channel, int newValue) {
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
        // Channel 0 gives ["settings","flex_channel",0,"automix_mode"]. A negative channel still
        // concatenates into valid JSON: -1 gives ["settings","flex_channel",-1,"automix_mode"].
        return "[\"settings\",\"flex_channel\"," + channel + ",\"automix_mode\"]";
    }


}
