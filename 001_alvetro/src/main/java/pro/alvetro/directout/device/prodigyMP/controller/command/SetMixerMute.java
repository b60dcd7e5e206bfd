/*
 * Builds a "set" message that mutes or unmutes one source channel feeding a mixer. The constructor
 * parses the path from buildObj with the controller's ObjectMapper, then sets the mute state as a
 * 1/0 number payload on the inherited JSONMessage. Unlike the master commands, this path puts the
 * channel index after the "mute" key instead of before it. A private no-argument buildObj gives
 * the template path for the OSC mapping annotation.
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

@OscJsonMappable("Matrix Source Mute")
public class SetMixerMute extends ProdigyMPCommand {
    //==================================================================================================================
    // Private members
    //==================================================================================================================

    private final int mixer;
    /**
     * Source channel index; it is placed last in the path.
     */
    private final int channelIdx;
    private final boolean newValue;

    //==================================================================================================================
    // Constructors
    //==================================================================================================================


    public SetMixerMute(ProdigyMPController controller, int mixer, int channelIdx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.mixer = mixer;
        this.channelIdx = channelIdx;
        this.newValue = newValue;

        try {
            // Mixer 1 and channel 10 give ["settings","mixer",1,"mute",10].
            JsonNode obj = mapper.readTree(buildObj(this.mixer, this.channelIdx));
            jsonMessage.setObj(obj);

            // true is sent as 1 and false as 0.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    //==================================================================================================================
    // Static Methods
    //==================================================================================================================

    public static @NotNull String buildObj(final int mixer, final int channelIdx) {
        return "[\"settings\",\"mixer\"," + mixer + ",\"mute\"," + channelIdx + "]";
    }

    @JsonCommand(arrayRanges = {0, 32, 0, 64}, oscType = "IntBool")
    private static String buildObj() {
        // Template with -1 in both slots: ["settings","mixer",-1,"mute",-1].
        return buildObj(-1, -1);
    }

}
