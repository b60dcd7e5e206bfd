/*
 * A phase toggle button for a virtual device that passes the fixed identifier "matrix64Phase" to
 * the shared Prodigy phase toggle button.
 */
package pro.alvetro.directout.gui.generic.togglebtn;

import pro.alvetro.directout.gui.prodigy.phase.BasicProdigyPhaseToggleButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Matrix64PhaseToggleButton extends BasicProdigyPhaseToggleButton {

    public Matrix64PhaseToggleButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "matrix64Phase");
    }
}
