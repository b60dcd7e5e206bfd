/*
 * Builds a "set" message that changes the gain of one master output of one mixer. The constructor
 * fills the base class's JSONMessage with a path array from buildObj and a numeric payload holding
 * the new value. The path is written as a JSON string and parsed back with the ObjectMapper held
 * by the controller's socket manager, so a parse failure is only logged and leaves the message
 * without obj or payload. Equality and hashing look only at controller, mixer and master, never at
 * the value.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Matrix Master Gain")
public class SetMixerMasterGain extends ProdigyMPCommand {
    //==================================================================================================================
    // Private members
    //==================================================================================================================

    private final int mixer;
    /**
     * Index of the master within the mixer; together with mixer it names the target and drives
     * equals and hashCode.
     */
    private final int master;
    /**
     * Gain sent as the payload; it takes no part in equals or hashCode, so two commands that
     * differ only here compare equal.
     */
    private final double newValue;

    //==================================================================================================================
    // Constructors
    //==================================================================================================================

    public SetMixerMasterGain(ProdigyMPController controller, int mixer, int master, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.mixer = mixer;
        this.master = master;
        this.newValue = newValue;

        try {
            // The fields are assigned above because buildObj reads them here; for example mixer 2
            // and master 5 parse to the array ["settings","mixer",2,"master",5,"gain"].
            JsonNode obj = mapper.readTree(buildObj(this.mixer, this.master));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            // Only an IOException from readTree is caught; the message then keeps type "set" but
            // neither obj nor payload is set.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    //==================================================================================================================
    // Static Methods
    //==================================================================================================================

    @JsonCommand(arrayRanges = {0, 32, 0, 8}, oscType = "LogFloat", mappingRange = {-144, 18})
    private static String buildObj() {
        // Template path with -1 in both index slots, giving
        // ["settings","mixer",-1,"master",-1,"gain"]; the annotation on this method carries the
        // range and OSC type values.
        return buildObj(-1, -1);
    }

    public static @NotNull String buildObj(final int mixer, final int master) {
        return "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"gain\"]";
    }

    //==================================================================================================================
    // Equals and Hashcode
    //==================================================================================================================

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal commands hash alike whatever
        // their newValue.
        return Objects.hash(getController(),this.mixer,this.master);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // The pattern match also accepts subclasses; mixer and master are boxed for
        // Objects.equals, which then compares their int values.
        if (obj instanceof SetMixerMasterGain instance) {
            return (Objects.equals(instance.getController(), getController())
                    && Objects.equals(instance.mixer, this.mixer)
                    && Objects.equals(instance.master, this.master));
        } else {
            return false;
        }
    }

}
