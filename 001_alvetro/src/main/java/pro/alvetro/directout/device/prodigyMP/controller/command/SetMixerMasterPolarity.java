/*
 * Builds a "set" message that flips the polarity of one mixer master. The constructor parses the
 * path from buildObj with the controller's ObjectMapper and attaches the flag as a number on the
 * inherited JSONMessage. An IOException from parsing is logged and leaves obj and payload unset.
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

public class SetMixerMasterPolarity extends ProdigyMPCommand {
    //==================================================================================================================
    // Private members
    //==================================================================================================================

    private final int mixer;
    private final int master;
    /**
     * Polarity flag, kept as a boolean here but sent as a number.
     */
    private final boolean newValue;

    //==================================================================================================================
    // Constructors
    //==================================================================================================================

    public SetMixerMasterPolarity(ProdigyMPController controller, int mixer, int master, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.mixer = mixer;
        this.master = master;
        this.newValue = newValue;

        try {
            // Mixer 3 and master 0 give ["settings","mixer",3,"master",0,"polarity"].
            JsonNode obj = mapper.readTree(buildObj(this.mixer, this.master));
            jsonMessage.setObj(obj);

            // true is sent as 1 and false as 0, unlike the master mute command, which sends a JSON
            // boolean.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    //==================================================================================================================
    // Static Methods
    //==================================================================================================================

    public static @NotNull String buildObj(final int mixer, final int master) {
        return "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"polarity\"]";
    }
}
