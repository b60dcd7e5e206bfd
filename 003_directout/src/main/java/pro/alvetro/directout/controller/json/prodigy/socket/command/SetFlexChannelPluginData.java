/*
 * Builds a "set" command that assigns a plugin, described by a PluginReference, to one plugin slot
 * of a flex channel. The path ends at the slot itself, and the payload carries the reference's
 * type and index together in one object. Two further builders produce paths that reach only the
 * slot's index field or only its type field.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.domain.PluginReference;

public class SetFlexChannelPluginData extends JSONCommand {

    private final int channel;
    private final int plugin;
    private final PluginReference pluginReference;

    public SetFlexChannelPluginData(JSONController controller, int channel, int plugin, PluginReference pluginReference) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.plugin = plugin;
        this.pluginReference = pluginReference;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.channel, this.plugin));
            jsonMessage.setObj(obj);
            // The payload takes the form {"type": ..., "index": ...}, filled from getType and
            // getIdx. A null pluginReference throws out of the constructor here, because only
            // IOException is caught.
            ObjectNode payload = JsonNodeFactory.instance.objectNode();
            payload.put("type", pluginReference.getType());
            payload.put("index", pluginReference.getIdx());
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel, int plugin) {
        // buildObj(2, 0) gives ["settings","flex_channel",2,"plugins",0], which addresses the
        // whole slot.
        return "[\"settings\",\"flex_channel\"," + channel + ",\"plugins\"," + plugin + "]";
    }

    /**
     * The same slot path with "index" appended: buildIdxObj(2, 0) gives
     * ["settings","flex_channel",2,"plugins",0,"index"].
     */
    @NotNull
    public static String buildIdxObj(int channel, int plugin) {
        return "[\"settings\",\"flex_channel\"," + channel + ",\"plugins\"," + plugin + ",\"index\"]";
    }

    /**
     * The same slot path with "type" appended, matching the "type" key written into the payload
     * above.
     */
    @NotNull
    public static String buildTypeObj(int channel, int plugin) {
        return "[\"settings\",\"flex_channel\"," + channel + ",\"plugins\"," + plugin + ",\"type\"]";
    }


}
