/*
 * Builds a "set" message that sets the routing of one source slot of a mixer to an integer
 * selection. The constructor parses the path from buildObj with the controller's ObjectMapper into
 * the inherited JSONMessage and attaches the selection as a number. An IOException from parsing is
 * only logged.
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

public class SetMixerSourceRouting extends ProdigyMPCommand {
    //==================================================================================================================
    // Private members
    //==================================================================================================================

    private final int mixer;
    private final int sourceIdx;
    /**
     * Routing value, sent unchanged as a JSON number.
     */
    private final int newValue;

    //==================================================================================================================
    // Constructors
    //==================================================================================================================

    public SetMixerSourceRouting(ProdigyMPController controller, int mixer, int sourceIdx, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.mixer = mixer;
        this.sourceIdx = sourceIdx;
        this.newValue = newValue;

        try {
            // Mixer 3 and source 4 give ["settings","mixer",3,"source_routing",4]; the indices are
            // spliced in as text, so any int, negatives included, passes through.
            JsonNode obj = mapper.readTree(buildObj(this.mixer, this.sourceIdx));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            // After a failure the message holds only its "set" type.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    //==================================================================================================================
    // Static Methods
    //==================================================================================================================

    public static @NotNull String buildObj(final int mixer, final int sourceIdx) {
        return "[\"settings\",\"mixer\"," + mixer + ",\"source_routing\"," + sourceIdx + "]";
    }
}
