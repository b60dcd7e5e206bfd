/*
 * Builds a "set" message that toggles the bypass of one plugin slot on a flex channel, sent as a
 * JSON boolean. The path nests two indexes, channel first and plugin second.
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

public class SetFlexChannelPluginBypass extends ProdigyMPCommand {

    private final int              channel;
    private final int              plugin;
    private final boolean          newValue;


    public SetFlexChannelPluginBypass(ProdigyMPController controller, int channel, int plugin, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();

        jsonMessage.setType("set");

        this.channel = channel;
        this.plugin = plugin;
        this.newValue = newValue;
        try {
            // Both indexes are spliced into the path. For example, channel 1 and plugin 2 give
            // ["settings","flex_channel",1,"plugins",2,"bypass"].
            JsonNode obj = mapper.readTree(buildObj(this.channel, this.plugin));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            Logger log = LogManager.getLogger();
            log.error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel, int plugin) {
        // Argument order matters, because swapping channel and plugin addresses a different slot
        // without any error.
        return "[\"settings\",\"flex_channel\"," + channel + ",\"plugins\"," + plugin + ",\"bypass\"]";
    }
}
