/*
 * Trim selector bound to the madi1INTrim device property, going through the input trim base class.
 */
package pro.alvetro.directout.gui.prodigy.selectors.gain.input;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1INTrimSelector extends ProdigyINTrimSelector {

    public Madi1INTrimSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "madi1INTrim");
    }
}
