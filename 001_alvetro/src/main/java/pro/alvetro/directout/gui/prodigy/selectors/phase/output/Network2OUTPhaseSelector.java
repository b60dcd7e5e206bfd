/*
 * Phase selector for the "network2OUTPhase" property, using the base class's placement at 940, 56.
 */
package pro.alvetro.directout.gui.prodigy.selectors.phase.output;

import pro.alvetro.directout.gui.prodigy.selectors.phase.ProdigyPhaseVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Network2OUTPhaseSelector extends ProdigyPhaseVisibleSelector {
    public Network2OUTPhaseSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "network2OUTPhase");
    }
}
