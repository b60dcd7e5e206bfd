/*
 * Meter label for pane 1. DSPMetersLabel builds its text from this number and the binding mode.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.labels.meters;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DSPMeters1Label extends DSPMetersLabel {

    public DSPMeters1Label(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 1);
    }

}
