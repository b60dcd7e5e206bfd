/*
 * Builds a "set" message that renames one master output of a mixer. The constructor writes the
 * path from buildObj into the inherited JSONMessage and wraps the new label as a text payload. The
 * path string is parsed with the controller's ObjectMapper; if parsing throws, the error is logged
 * and the message keeps only its type.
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

public class SetMixerMasterLabel extends ProdigyMPCommand {
    //==================================================================================================================
    // Private members
    //==================================================================================================================

    private final int mixer;
    private final int master;
    private final String newValue;

    //==================================================================================================================
    // Constructors
    //==================================================================================================================

    public SetMixerMasterLabel(ProdigyMPController controller, int mixer, int master, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.mixer = mixer;
        this.master = master;
        this.newValue = newValue;

        try {
            // With mixer 0 and master 3 the parsed path is
            // ["settings","mixer",0,"master",3,"label"], which differs from the gain command only
            // in its last element.
            JsonNode obj = mapper.readTree(buildObj(this.mixer, this.master));
            jsonMessage.setObj(obj);

            // The label goes out as a JSON string node; it is not trimmed or checked for length
            // here.
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            // Catching the IOException keeps construction from failing, so callers get a command
            // whose obj and payload were never set.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    //==================================================================================================================
    // Static Methods
    //==================================================================================================================

    public static @NotNull String buildObj(final int mixer, final int master) {
        return "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"label\"]";
    }
}
