/*
 * Builds a "set" message that assigns a plugin to one slot of a flex channel. It writes a small
 * object holding type and index to the slot's path. Two extra builders give the paths of the
 * slot's index and type fields on their own.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;
import pro.alvetro.directout.domain.PluginReference;

public class SetFlexChannelPluginData extends ProdigyMPCommand {

    private final int              channel;
    private final int              plugin;
    private final PluginReference  pluginReference;


    public SetFlexChannelPluginData(ProdigyMPController controller, int channel, int plugin, PluginReference pluginReference) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();

        jsonMessage.setType("set");

        this.channel = channel;
        this.plugin = plugin;
        // pluginReference must be non-null. getType and getIdx are called on it below, and a
        // NullPointerException there is not caught by the IOException handler.
        this.pluginReference = pluginReference;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.channel, this.plugin));
            jsonMessage.setObj(obj);
            // The payload is one object, {"type": t, "index": i}, so both fields change in a
            // single message.
            ObjectNode payload = JsonNodeFactory.instance.objectNode();
            payload.put("type", pluginReference.getType());
            payload.put("index", pluginReference.getIdx());
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            Logger log = LogManager.getLogger();
            log.error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel, int plugin) {
        // The slot path stops at the plugin index. For example, channel 0 and plugin 1 give
        // ["settings","flex_channel",0,"plugins",1].
        return "[\"settings\",\"flex_channel\"," + channel + ",\"plugins\"," + plugin + "]";
    }

    @NotNull
    public static String buildIdxObj(int channel, int plugin) {
        return "[\"settings\",\"flex_channel\"," + channel + ",\"plugins\"," + plugin + ",\"index\"]";
    }

    @NotNull
    public static String buildTypeObj(int channel, int plugin) {
        return "[\"settings\",\"flex_channel\"," + channel + ",\"plugins\"," + plugin + ",\"type\"]";
    }
}
