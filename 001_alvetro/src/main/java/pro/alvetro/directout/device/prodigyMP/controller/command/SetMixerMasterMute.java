/*
 * Builds a "set" message that mutes or unmutes one master of a mixer, carrying the state as a JSON
 * boolean rather than the 1/0 number the source mute command uses. The constructor parses the path
 * from buildObj with the controller's ObjectMapper, then sets a boolean payload on the inherited
 * JSONMessage. An IOException is logged and leaves both obj and payload unset. A private
 * no-argument buildObj supplies a template path under the OSC mapping annotations.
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
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Matrix Master Mute")
public class SetMixerMasterMute extends ProdigyMPCommand {
    //==================================================================================================================
    // Private members
    //==================================================================================================================

    private final int mixer;
    private final int master;
    private final boolean newValue;

    //==================================================================================================================
    // Constructors
    //==================================================================================================================

    public SetMixerMasterMute(ProdigyMPController controller, int mixer, int master, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.mixer = mixer;
        this.master = master;
        this.newValue = newValue;

        try {
            // For mixer 4 and master 2 the path is ["settings","mixer",4,"master",2,"mute"].
            JsonNode obj = mapper.readTree(buildObj(this.mixer, this.master));
            jsonMessage.setObj(obj);

            // true becomes JSON true and false becomes JSON false, with no numeric encoding.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    //==================================================================================================================
    // Static Methods
    //==================================================================================================================

    public static @NotNull String buildObj(final int mixer, final int master) {
        return "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"mute\"]";
    }

    @JsonCommand(arrayRanges = {0, 32, 0, 8}, oscType = "Bool")
    private static String buildObj() {
        // Fills both index slots with -1, giving ["settings","mixer",-1,"master",-1,"mute"] as the
        // template path tied to the annotation above.
        return buildObj(-1, -1);
    }
}
