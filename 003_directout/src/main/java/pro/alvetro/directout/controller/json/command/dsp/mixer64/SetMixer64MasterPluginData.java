/*
 * Builds a "set" message that assigns a plugin to one slot of one mixer64x64 master. An object
 * with "type" and "index" fields is sent at the slot path. Besides the path the constructor uses,
 * the class offers builders for the paths of each of those two fields on its own. Those paths end
 * in "type" and "index", the same names as the payload keys.
 */
package pro.alvetro.directout.controller.json.command.dsp.mixer64;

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

public class SetMixer64MasterPluginData extends JSONCommand {

    private final int master;
    private final int plugin;
    private final PluginReference pluginReference;

    public SetMixer64MasterPluginData(JSONController controller, int master, int plugin, PluginReference pluginReference) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.master = master;
        this.plugin = plugin;
        this.pluginReference = pluginReference;

        // An IOException is logged and swallowed, so the message may lack obj and payload.
        try {
            JsonNode obj = mapper.readTree(buildObj(this.master, this.plugin));
            jsonMessage.setObj(obj);
            ObjectNode payload = JsonNodeFactory.instance.objectNode();
            // A null pluginReference throws a NullPointerException here. The IOException catch
            // does not handle it, so it propagates out of the constructor.
            payload.put("type", pluginReference.getType());
            payload.put("index", pluginReference.getIdx());
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int master, int plugin) {
        // Master 0 and plugin 2 give ["settings","mixer64x64","master",0,"plugins",2], with no
        // field name after the slot index.
        return "[\"settings\",\"mixer64x64\",\"master\"," + master + ",\"plugins\"," + plugin +"]";
    }

    @NotNull
    public static String buildTypeObj(int master, int plugin) {
        // Same slot path with "type" appended, e.g.
        // ["settings","mixer64x64","master",0,"plugins",2,"type"].
        return "[\"settings\",\"mixer64x64\",\"master\"," + master + ",\"plugins\"," + plugin + ",\"type\"]";
    }

    @NotNull
    public static String buildIdxObj(int master, int plugin) {
        // Same slot path with "index" appended, matching the payload key rather than the getter
        // name.
        return "[\"settings\",\"mixer64x64\",\"master\"," + master + ",\"plugins\"," + plugin + ",\"index\"]";
    }
}
