/*
 * Phase selector for the "network1OUTPhase" property, using the base class's placement at 940, 56.
 */
package pro.alvetro.directout.gui.prodigy.selectors.phase.output;

import pro.alvetro.directout.gui.prodigy.selectors.phase.ProdigyPhaseVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Network1OUTPhaseSelector extends ProdigyPhaseVisibleSelector {
    public Network1OUTPhaseSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "network1OUTPhase");
    }
}
