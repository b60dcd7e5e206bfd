/*
 * Passes all its arguments, including the double value, straight to SetMixerGain's constructor. It
 * adds only its own annotations and a private no-argument buildObj.
 */
package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Matrix Source Pan")
public class SetMixerPan extends SetMixerGain {

    public SetMixerPan(ProdigyController<?> controller, int mixer, int channelIdx, double newValue) {
        super(controller, mixer, channelIdx, newValue);
    }

    @JsonCommand(
            deviceType = "Prodigy.MP",
            arrayRanges = {0,32,0,64},
            oscType = "Float",
            mappingRange = {-100, 100}
    )
    private static String buildObj(){
        // The unqualified call resolves to a two-int buildObj reachable through SetMixerGain, here
        // given -1 for both indices.
        return buildObj(-1,-1);
    }
}
