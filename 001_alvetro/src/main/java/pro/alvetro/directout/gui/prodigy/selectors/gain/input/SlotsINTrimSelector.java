/*
 * Trim selector for the slotsINTrim property. Unlike the other input trim selectors, it skips the
 * input base class and uses the parent's two-argument constructor.
 */
package pro.alvetro.directout.gui.prodigy.selectors.gain.input;

import pro.alvetro.directout.gui.prodigy.selectors.gain.ProdigyTrimVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SlotsINTrimSelector extends ProdigyTrimVisibleSelector {
    public SlotsINTrimSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "slotsINTrim");
    }
}
