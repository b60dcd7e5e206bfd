/*
 * Trim selector bound to the madi1OUTTrim device property. Like the other output trim selectors,
 * it uses the parent's two-argument constructor.
 */
package pro.alvetro.directout.gui.prodigy.selectors.gain.output;

import pro.alvetro.directout.gui.prodigy.selectors.gain.ProdigyTrimVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1OUTTrimSelector extends ProdigyTrimVisibleSelector {

    public Madi1OUTTrimSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "madi1OUTTrim");
    }
}
