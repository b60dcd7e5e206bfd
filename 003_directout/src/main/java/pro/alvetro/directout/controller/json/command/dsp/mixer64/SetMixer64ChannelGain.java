/*
 * Command that sets one mixer64x64 source gain. The constructor, the message path and the payload
 * all come from SetMixer64Gain, so the message is a "set" at a path ending in "param" with the
 * double value as payload. This class adds only annotations on a private path builder.
 */
package pro.alvetro.directout.controller.json.command.dsp.mixer64;

import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Matrix Source Gain")
public class SetMixer64ChannelGain extends SetMixer64Gain {

    public SetMixer64ChannelGain(JSONController controller, int sourceIdx, double newValue) {
        super(controller, sourceIdx, newValue);
    }

    @JsonCommands({
            @JsonCommand(deviceType = "Prodigy.MX", arrayRanges = {0, 64}, oscType = "LogFloat", mappingRange = {-144, 18}),
            @JsonCommand(deviceType = "Maven.A", arrayRanges = {0, 64}, oscType = "LogFloat", mappingRange = {-144, 18})
    })
    private static String buildObj() {
        // Calls the inherited static buildObj(int), so -1 gives
        // ["settings","mixer64x64","param",-1].
        return buildObj(-1);
    }
}
