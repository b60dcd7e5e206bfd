/*
 * Meter label for pane 2. DSPMetersLabel builds its text from this number and the binding mode.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.labels.meters;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DSPMeters2Label extends DSPMetersLabel {

    public DSPMeters2Label(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 2);
    }

}
