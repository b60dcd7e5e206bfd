/*
 * Phase selector for the "madi2INPhase" property, using the base class's placement at 940, 56.
 */
package pro.alvetro.directout.gui.prodigy.selectors.phase.input;

import pro.alvetro.directout.gui.prodigy.selectors.phase.ProdigyPhaseVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2INPhaseSelector extends ProdigyPhaseVisibleSelector {
    public Madi2INPhaseSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "madi2INPhase");
    }
}
