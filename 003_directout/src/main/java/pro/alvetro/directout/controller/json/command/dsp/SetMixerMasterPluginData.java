/*
 * Builds a "set" message aimed at one plugin slot of a mixer master. Its payload is an object
 * naming that plugin's type and index. The constructor parses the path text from buildObj into a
 * JSON array for the message's obj, using the controller's shared ObjectMapper. It then fills the
 * payload from the PluginReference.
 */
package pro.alvetro.directout.controller.json.command.dsp;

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

public class SetMixerMasterPluginData extends JSONCommand {

    private final int mixer;
    private final int master;
    private final int plugin;
    private final PluginReference pluginReference;

    public SetMixerMasterPluginData(JSONController controller, int mixer, int master, int plugin, PluginReference pluginReference) {
        super(controller);
        ObjectMapper mapper=controller.getSocketManager().getMapper();
        JSONMessage jsonMessage=getJsonMessage();

        jsonMessage.setType("set");
        this.mixer = mixer;
        this.master = master;
        this.plugin = plugin;
        this.pluginReference = pluginReference;

        try {
            JsonNode obj;
            // For mixer 2, master 1 and plugin 3, the parsed array is
            // ["settings","mixer",2,"master",1,"plugins",3]. Only ints are concatenated into the
            // text, so it is always a valid JSON array, negative indices included.
            obj = mapper.readTree(buildObj(this.mixer, this.master, this.plugin));
            jsonMessage.setObj(obj);

            // The payload has the form {"type": ..., "index": ...}, with the values taken from
            // getType and getIdx.
            ObjectNode payload = JsonNodeFactory.instance.objectNode();
            payload.put("type", pluginReference.getType());
            payload.put("index", pluginReference.getIdx());

            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(),e);
        }
    }

    @NotNull
    public static String buildObj(int mixer, int master, int plugin) {
        return  "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"plugins\"," + plugin+ "]";
    }

    @NotNull
    public static String buildTypeObj(int mixer, int master, int plugin) {
        return  "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"plugins\"," + plugin + ",\"type\"]";
    }

    @NotNull
    public static String buildIdxObj(int mixer, int master, int plugin) {
        return  "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"plugins\"," + plugin + ",\"index\"]";
    }
}
