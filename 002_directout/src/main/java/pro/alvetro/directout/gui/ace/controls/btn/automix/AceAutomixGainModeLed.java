/*
 * LED for the GAIN automix mode; it only supplies the label and the reference mode and adds no
 * selection colors of its own.
 */
package pro.alvetro.directout.gui.ace.controls.btn.automix;

import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAutomixGainModeLed extends AceAbstractAutomixModeLed {

    private static final String TEXT = "GAIN";

    public AceAutomixGainModeLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT, AutomixGroupsFacade.Mode.GAIN);
    }

}
