/*
 * LED for the GAIN automix mode; it overrides nothing, so it supplies only its label and mode and
 * keeps the base class's selection colors.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.button;

import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGainModeLed extends AbstractAutomixModeLed {

    private static final String TEXT = "GAIN";

    public AutomixGainModeLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT, AutomixGroupsFacade.Mode.GAIN);
    }
}
