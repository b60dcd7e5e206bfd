/*
 * Builds a "set" message that sets the bypass flag of one plugin slot on one mixer64x64 master.
 * The slot is addressed by a master index and a plugin index. The constructor puts the path into
 * obj and the flag, as a JSON boolean, into payload.
 */
package pro.alvetro.directout.controller.json.command.dsp.mixer64;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetMixer64MasterPluginBypass extends JSONCommand {

    private final int master;
    private final int plugin;
    private final boolean newValue;

    public SetMixer64MasterPluginBypass(JSONController controller, int master, int plugin, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.master = master;
        this.plugin = plugin;
        this.newValue = newValue;

        // A parse failure is logged only. The message is then left without obj and payload.
        try {
            // Argument order matters: master comes first in the path and the plugin slot second.
            // For example, master 1 and plugin 0 give
            // ["settings","mixer64x64","master",1,"plugins",0,"bypass"].
            JsonNode obj = mapper.readTree(buildObj(this.master, this.plugin));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int master, int plugin) {
        // Both indices are written unchecked, so a negative slot or master appears in the path as
        // is.
        return "[\"settings\",\"mixer64x64\",\"master\"," + master + ",\"plugins\"," + plugin + ",\"bypass\"]";
    }

}
