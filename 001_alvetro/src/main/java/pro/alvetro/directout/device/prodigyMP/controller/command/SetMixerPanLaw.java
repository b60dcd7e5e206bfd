/*
 * Builds a "set" message that sets the pan law of a whole mixer as an integer. The constructor
 * stores mixer and value, parses the one-index path from buildObj with the controller's
 * ObjectMapper into the inherited JSONMessage, and attaches the number as payload. An IOException
 * is logged and leaves the message without obj or payload.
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

public class SetMixerPanLaw extends ProdigyMPCommand {
    //==================================================================================================================
    // Private members
    //==================================================================================================================

    private final int mixer;
    /**
     * Pan law choice, passed through without a range check.
     */
    private final int newValue;

    //==================================================================================================================
    // Constructors
    //==================================================================================================================

    public SetMixerPanLaw(ProdigyMPController controller, int mixer, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.mixer = mixer;
        this.newValue = newValue;


        try {
            // Mixer 2 yields ["settings","mixer",2,"pan_law"]; the key is written with an
            // underscore.
            JsonNode obj = mapper.readTree(buildObj(this.mixer));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            // Construction still completes after a parse failure; only the log records it.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    //==================================================================================================================
    // Static Methods
    //==================================================================================================================

    public static @NotNull String buildObj(final int mixer) {
        return "[\"settings\",\"mixer\"," + mixer + ",\"pan_law\"]";
    }

}
