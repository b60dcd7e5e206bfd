/*
 * Builds a "set" command that turns bypass on or off for one plugin slot of one flex channel. The
 * constructor sets the type, parses a path addressed by both the channel and the plugin index into
 * the message object, and sends newValue as a JSON boolean. A parse error is logged and leaves obj
 * and payload unset.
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

public class SetFlexChannelPluginBypass extends JSONCommand {

    private final int channel;
    private final int plugin;
    private final boolean newValue;

    public SetFlexChannelPluginBypass(JSONController controller, int channel, int plugin, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.plugin = plugin;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.channel, this.plugin));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel, int plugin) {
        // The two indices make a six-element path: buildObj(3, 1) gives
        // ["settings","flex_channel",3,"plugins",1,"bypass"].
        return "[\"settings\",\"flex_channel\"," + channel + ",\"plugins\"," + plugin +",\"bypass\"]";
    }

}
