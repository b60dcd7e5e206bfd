/*
 * Phase toggle button for the Matrix64 that passes the device and the "matrix64Phase" key to the
 * shared Prodigy phase button.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.polarity;

import pro.alvetro.directout.gui.prodigy.phase.BasicProdigyPhaseToggleButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Matrix64PhaseToggleButton extends BasicProdigyPhaseToggleButton {

    public Matrix64PhaseToggleButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "matrix64Phase");
    }

}
