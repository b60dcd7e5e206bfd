/*
 * An automix mode LED labelled GAIN for the GAIN mode; it overrides nothing, so it uses the base
 * class's behaviour and the parent's default colouring unchanged.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automix.button;

import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGainModeLed extends AbstractAutomixModeLed {

    private static final String TEXT = "GAIN";

//    ==================================================================================================================
//    PUBLIC
//    ==================================================================================================================

    public AutomixGainModeLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT, AutomixGroupsFacade.Mode.GAIN);
    }

}
