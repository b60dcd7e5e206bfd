/*
 * Reuses the mixer gain command unchanged and adds annotation metadata: a template path, index
 * ranges, an OSC type and a mapping range.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Matrix Source Gain")
public class SetMixerChannelGain extends SetMixerGain{

	

    public SetMixerChannelGain(ProdigyMPController controller, int mixer, int channelIdx, double newValue) {
        super(controller, mixer, channelIdx, newValue);
    }

    /**
     * Returns ["settings","mixer",-1,"param",-1], with -1 filling both index slots; the annotation
     * pairs it with ranges 0 to 32 and 0 to 64, and a mapping range of -144 to 18.
     */
    @JsonCommand(arrayRanges = {0, 32, 0, 64}, oscType = "LogFloat", mappingRange = {-144, 18})
    private static String buildObj() {
        return buildObj(-1, -1);
    }

}
