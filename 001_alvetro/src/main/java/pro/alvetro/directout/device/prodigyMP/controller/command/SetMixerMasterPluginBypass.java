/*
 * Builds a "set" message that bypasses or enables one plugin slot on a mixer master. Three indices
 * (mixer, master and plugin) are stored first. buildObj then splices them into a path string,
 * which the controller's ObjectMapper parses into the inherited JSONMessage, and the bypass state
 * goes in as a JSON boolean payload. If parsing throws an IOException, the error is logged and the
 * message keeps only its "set" type.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetMixerMasterPluginBypass extends ProdigyMPCommand {
    //==================================================================================================================
    // Private members
    //==================================================================================================================

    private final int mixer;
    private final int master;
    /**
     * Plugin slot index; it is placed after the "plugins" key in the path.
     */
    private final int plugin;
    private final boolean newValue;

    //==================================================================================================================
    // Constructors
    //==================================================================================================================

    public SetMixerMasterPluginBypass(ProdigyMPController controller, int mixer, int master, int plugin, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.mixer = mixer;
        this.master = master;
        this.plugin = plugin;
        this.newValue = newValue;

        try {
            // For example mixer 0, master 1 and plugin 2 yield
            // ["settings","mixer",0,"master",1,"plugins",2,"bypass"].
            JsonNode obj = mapper.readTree(buildObj(this.mixer, this.master, this.plugin));
            jsonMessage.setObj(obj);

            // The bypass flag is sent as JSON true or false, not as 1 or 0.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    //==================================================================================================================
    // Static Methods
    //==================================================================================================================

    public static @NotNull String buildObj(final int mixer, final int master, final int plugin) {
        return "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"plugins\"," + plugin + ",\"bypass\"]";
    }
}
