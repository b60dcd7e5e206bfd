/*
 * Builds a "set" message that picks the meter source of one mixer master and sends the choice as a
 * plain integer. The constructor takes the base class's JSONMessage, stores the indices, parses
 * the path from buildObj with the socket manager's ObjectMapper and attaches the number as
 * payload. An IOException from parsing is only logged.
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

public class SetMixerMasterMeterSource extends ProdigyMPCommand {
    //==================================================================================================================
    // Private members
    //==================================================================================================================

    private final int mixer;
    private final int master;
    /**
     * Meter source choice; it is sent as given, with no range check in this class.
     */
    private final int newValue;

    //==================================================================================================================
    // Constructors
    //==================================================================================================================

    public SetMixerMasterMeterSource(ProdigyMPController controller, int mixer, int master, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.mixer = mixer;
        this.master = master;
        this.newValue = newValue;

        try {
            // For example mixer 1 and master 7 give ["settings","mixer",1,"master",7,"meter"]; the
            // indices are spliced into the text without checks, so negative numbers pass through
            // too.
            JsonNode obj = mapper.readTree(buildObj(this.mixer, this.master));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            // A failed parse leaves obj and payload unset while the type stays "set".
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    //==================================================================================================================
    // Static Methods
    //==================================================================================================================

    public static @NotNull String buildObj(final int mixer, final int master) {
        return "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"meter\"]";
    }
}
