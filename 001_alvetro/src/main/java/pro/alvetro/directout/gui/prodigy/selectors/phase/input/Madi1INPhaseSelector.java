/*
 * Phase selector for the "madi1INPhase" property, using the base class's placement at 940, 56.
 */
package pro.alvetro.directout.gui.prodigy.selectors.phase.input;

import pro.alvetro.directout.gui.prodigy.selectors.phase.ProdigyPhaseVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1INPhaseSelector extends ProdigyPhaseVisibleSelector {
    public Madi1INPhaseSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "madi1INPhase");
    }
}
