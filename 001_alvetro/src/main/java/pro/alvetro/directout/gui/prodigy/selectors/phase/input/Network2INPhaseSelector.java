/*
 * Phase selector for the "network2INPhase" property, using the base class's placement at 940, 56.
 */
package pro.alvetro.directout.gui.prodigy.selectors.phase.input;

import pro.alvetro.directout.gui.prodigy.selectors.phase.ProdigyPhaseVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Network2INPhaseSelector extends ProdigyPhaseVisibleSelector {
    public Network2INPhaseSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "network2INPhase");
    }
}
