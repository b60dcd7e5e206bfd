/*
 * Phase selector for the "slotsINPhase" property, using the base class's placement at 940, 56.
 */
package pro.alvetro.directout.gui.prodigy.selectors.phase.input;

import pro.alvetro.directout.gui.prodigy.selectors.phase.ProdigyPhaseVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SlotsINPhaseSelector extends ProdigyPhaseVisibleSelector {
    public SlotsINPhaseSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "slotsINPhase");
    }
}
