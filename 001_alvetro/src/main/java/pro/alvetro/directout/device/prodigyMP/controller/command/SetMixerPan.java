/*
 * Reuses the gain command's message building to send a pan value for one mixer source. The
 * constructor passes all its arguments to SetMixerGain unchanged, so only the OSC mapping
 * annotations differ.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Matrix Source Pan")
public class SetMixerPan extends SetMixerGain {
    //==================================================================================================================
    // Constructors
    //==================================================================================================================

    public SetMixerPan(ProdigyMPController controller, int mixer, int channelIdx, double newValue) {
        super(controller, mixer, channelIdx, newValue);
    }

    //==================================================================================================================
    // Static Methods
    //==================================================================================================================

    @JsonCommand(arrayRanges = {0, 32, 0, 64}, oscType = "Float", mappingRange = {-100, 100})
    private static String buildObj() {
        // This class declares no two-int buildObj, so this call resolves to the one inherited from
        // SetMixerGain, with -1 in both slots.
        return buildObj(-1, -1);
    }



}
