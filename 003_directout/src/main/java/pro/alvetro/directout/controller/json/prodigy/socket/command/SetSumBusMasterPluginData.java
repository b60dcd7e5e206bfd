/*
 * Builds a "set" message that assigns a plugin to one slot of a sum bus master channel by writing
 * the whole slot at once. The path stops at the slot index. The payload is an object whose "type"
 * and "index" come from the PluginReference. buildTypeObj and buildIdxObj give the paths of those
 * two fields on their own, one level deeper than buildObj.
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

public class SetSumBusMasterPluginData extends JSONCommand {
    private final int channel;
    private final int plugin;

    private final PluginReference pluginReference;

    public SetSumBusMasterPluginData(JSONController controller, int channel, int plugin, PluginReference pluginReference) {
        super(controller);

        final ObjectMapper mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.channel = channel;
        this.plugin = plugin;
        this.pluginReference = pluginReference;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.channel, this.plugin));
            jsonMessage.setObj(obj);


            // pluginReference must be non-null. Calling getType on null throws an exception that
            // the IOException catch does not handle, so construction fails.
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
        // For channel 0 and plugin 2 this gives ["settings","sum_bus_master",0,"plugins",2].
        return "[\"settings\",\"sum_bus_master\"," + channel + ",\"plugins\"," + plugin + "]";
    }


    @NotNull
    public static String buildTypeObj(int channel, int plugin) {
        return "[\"settings\",\"sum_bus_master\"," + channel + ",\"plugins\"," + plugin + ",\"type\"]";
    }

    @NotNull
    public static String buildIdxObj(int channel, int plugin) {
        return "[\"settings\",\"sum_bus_master\"," + channel + ",\"plugins\"," + plugin + ",\"index\"]";
    }
}
