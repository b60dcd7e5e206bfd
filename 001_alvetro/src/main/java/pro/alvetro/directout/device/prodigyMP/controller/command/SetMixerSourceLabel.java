/*
 * Builds a "set" message that renames one source of a mixer. The constructor parses the path from
 * buildObj with the controller's ObjectMapper, then stores the label as a JSON text payload on the
 * inherited JSONMessage. A parse IOException is logged and leaves obj and payload unset.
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

public class SetMixerSourceLabel extends ProdigyMPCommand {
    //==================================================================================================================
    // Private members
    //==================================================================================================================

    private final int mixer;
    /**
     * Source index; in the path it follows the "source_label" key.
     */
    private final int sourceIdx;
    private final String newValue;

    //==================================================================================================================
    // Constructors
    //==================================================================================================================

    public SetMixerSourceLabel(ProdigyMPController controller, int mixer, int sourceIdx, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.mixer = mixer;
        this.sourceIdx = sourceIdx;
        this.newValue = newValue;

        try {
            // Mixer 0 and source 12 give ["settings","mixer",0,"source_label",12].
            JsonNode obj = mapper.readTree(buildObj(this.mixer, this.sourceIdx));
            jsonMessage.setObj(obj);

            // The label is sent as a JSON string exactly as given, with no trimming or length
            // limit here.
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    //==================================================================================================================
    // Static Methods
    //==================================================================================================================

    public static @NotNull String buildObj(final int mixer, final int sourceIdx) {
        return "[\"settings\",\"mixer\"," + mixer + ",\"source_label\"," + sourceIdx + "]";
    }
}
