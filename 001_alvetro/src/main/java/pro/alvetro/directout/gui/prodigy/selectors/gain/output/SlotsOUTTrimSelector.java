/*
 * Trim selector bound to the slotsOUTTrim device property. Like the other output trim selectors,
 * it uses the parent's two-argument constructor.
 */
package pro.alvetro.directout.gui.prodigy.selectors.gain.output;

import pro.alvetro.directout.gui.prodigy.selectors.gain.ProdigyTrimVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SlotsOUTTrimSelector extends ProdigyTrimVisibleSelector {

    public SlotsOUTTrimSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "slotsOUTTrim");
    }
}
