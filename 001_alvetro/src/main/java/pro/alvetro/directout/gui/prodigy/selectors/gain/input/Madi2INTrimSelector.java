/*
 * Trim selector bound to the madi2INTrim device property, going through the input trim base class.
 */
package pro.alvetro.directout.gui.prodigy.selectors.gain.input;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2INTrimSelector extends ProdigyINTrimSelector {

    public Madi2INTrimSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "madi2INTrim");
    }
}
