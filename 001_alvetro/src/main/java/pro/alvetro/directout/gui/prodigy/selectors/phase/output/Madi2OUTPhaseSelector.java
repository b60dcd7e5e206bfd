/*
 * Phase selector for the "madi2OUTPhase" property, using the base class's placement at 940, 56.
 */
package pro.alvetro.directout.gui.prodigy.selectors.phase.output;

import pro.alvetro.directout.gui.prodigy.selectors.phase.ProdigyPhaseVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2OUTPhaseSelector extends ProdigyPhaseVisibleSelector {
    public Madi2OUTPhaseSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "madi2OUTPhase");
    }
}
