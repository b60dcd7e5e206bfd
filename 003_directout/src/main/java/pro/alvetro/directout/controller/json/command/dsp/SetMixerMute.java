/*
 * Builds a "set" message that mutes or unmutes one channel of a mixer, sending the flag as 1 or 0.
 * The constructor parses buildObj's path into the message's obj using the controller's
 * ObjectMapper. The private no-argument buildObj carries the JsonCommand annotation and returns
 * the same path with -1 in both index positions.
 */
package pro.alvetro.directout.controller.json.command.dsp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Matrix Source Mute")
public class SetMixerMute extends JSONCommand {
    private final int mixer;
    private final int channelIdx;
    private final boolean newValue;

    public SetMixerMute(JSONController controller, int mixer, int channelIdx, boolean newValue) {
        super(controller);
        ObjectMapper mapper=controller.getSocketManager().getMapper();
        JSONMessage jsonMessage=getJsonMessage();

        jsonMessage.setType("set");
        this.mixer = mixer;
        this.channelIdx = channelIdx;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.mixer, this.channelIdx));
            jsonMessage.setObj(obj);

            // true becomes 1 and false becomes 0. For example, mixer 1, channel 5, true sends 1 at
            // ["settings","mixer",1,"mute",5].
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue?1:0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(),e);
        }
    }

    @NotNull
    public static String buildObj(int mixer, int channelIdx) {
        // Unlike the master paths, the channel index comes after the "mute" key.
        return  "[\"settings\",\"mixer\"," + mixer + ",\"mute\"," + channelIdx + "]";
    }
    
    /**
     * Returns ["settings","mixer",-1,"mute",-1]. The annotation supplies the device type, the
     * ranges {0,32,0,64} and the "IntBool" OSC type.
     */
    @JsonCommand(
            deviceType = "Prodigy.MP",
            arrayRanges = {0,32,0,64},
            oscType = "IntBool"
    )
    private static String buildObj(){
        return buildObj(-1,-1);
    }
}
