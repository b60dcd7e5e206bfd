/*
 * Builds a "set" message that assigns a plugin to one slot of a mixer master and sends the
 * plugin's type and index together as one JSON object. The constructor parses the slot path from
 * buildObj with the controller's ObjectMapper. It then copies the two values from the
 * PluginReference into an object payload on the inherited JSONMessage. buildTypeObj and
 * buildIdxObj return the paths of the slot's type and index fields on their own, one element
 * deeper than buildObj.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;
import pro.alvetro.directout.domain.PluginReference;

public class SetMixerMasterPluginData extends ProdigyMPCommand {
    //==================================================================================================================
    // Private members
    //==================================================================================================================

    private final int mixer;
    private final int master;
    private final int plugin;
    /**
     * Source of the payload's type and index; it is read once, in the constructor.
     */
    private final PluginReference pluginReference;

    //==================================================================================================================
    // Constructors
    //==================================================================================================================

    public SetMixerMasterPluginData(ProdigyMPController controller, int mixer, int master, int plugin, PluginReference pluginReference) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.mixer = mixer;
        this.master = master;
        this.plugin = plugin;
        this.pluginReference = pluginReference;

        try {
            // For mixer 2, master 0 and plugin 5 the slot path is
            // ["settings","mixer",2,"master",0,"plugins",5], which ends at the slot itself rather
            // than at a field.
            JsonNode obj = mapper.readTree(buildObj(this.mixer, this.master, this.plugin));
            jsonMessage.setObj(obj);

            // The object payload has the form {"type": t, "index": i}. A null pluginReference
            // throws NullPointerException at getType, and the IOException handler does not catch
            // it.
            ObjectNode payload = JsonNodeFactory.instance.objectNode();
            payload.put("type", pluginReference.getType());
            payload.put("index", pluginReference.getIdx());
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    //==================================================================================================================
    // Public methods
    //==================================================================================================================

    public static @NotNull String buildObj(final int mixer, final int master, final int plugin) {
        return "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"plugins\"," + plugin + "]";
    }

    public static @NotNull String buildTypeObj(final int mixer, final int master, final int plugin) {
        // Same path as buildObj with "type" appended, for example [..., "plugins",5,"type"].
        return "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"plugins\"," + plugin + ",\"type\"]";
    }

    public static @NotNull String buildIdxObj(final int mixer, final int master, final int plugin) {
        // Same path as buildObj with "index" appended, matching the "index" key the constructor
        // writes from getIdx.
        return "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"plugins\"," + plugin + ",\"index\"]";
    }
}
