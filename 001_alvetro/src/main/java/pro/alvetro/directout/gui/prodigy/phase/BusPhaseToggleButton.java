/*
 * Phase toggle button bound to the device property named busPhase.
 */
package pro.alvetro.directout.gui.prodigy.phase;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BusPhaseToggleButton extends BasicProdigyPhaseToggleButton {

    public BusPhaseToggleButton(VirtualDeviceFX device) {
        super(device, "busPhase");
    }
}
