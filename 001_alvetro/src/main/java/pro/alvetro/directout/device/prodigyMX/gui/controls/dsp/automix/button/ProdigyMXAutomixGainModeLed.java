/*
 * GAIN mode LED; it overrides no selection handling, so its colours come from the base LED
 * classes.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.automix.button;

import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXAutomixGainModeLed extends ProdigyMXAbstractAutomixModeLed {

    private static final String TEXT = "GAIN";

    public ProdigyMXAutomixGainModeLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT, AutomixGroupsFacade.Mode.GAIN);
    }
}
