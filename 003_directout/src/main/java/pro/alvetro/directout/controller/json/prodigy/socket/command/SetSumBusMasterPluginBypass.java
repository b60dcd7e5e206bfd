/*
 * Builds a "set" message that turns bypass on or off for one plugin slot on a sum bus master
 * channel. The path has two indexes, channel first and then plugin position, and the payload is a
 * JSON boolean. If parsing fails, the error is only logged and the message keeps just its type.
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

public class SetSumBusMasterPluginBypass extends JSONCommand {
    private final int channel;
    private final int plugin;

    private final boolean newValue;

    /**
     * @param controller Controller that holds socket manager
     * @param channel    Sum Bus Master channel to affect
     * @param plugin     Plugin position to affect
     * @param newValue   value to set
     */
    public SetSumBusMasterPluginBypass(JSONController controller, int channel, int plugin, boolean newValue) {
        super(controller);

        final ObjectMapper mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.channel = channel;
        this.plugin = plugin;

        this.newValue = newValue;


        try {
            // Both indexes go into buildObj in channel-then-plugin order. Swapping the two
            // arguments addresses a different slot and raises no error.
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
        // For channel 1 and plugin 0 this gives
        // ["settings","sum_bus_master",1,"plugins",0,"bypass"].
        return "[\"settings\",\"sum_bus_master\"," + channel + ",\"plugins\"," + plugin + ",\"bypass\"]";
    }
}
