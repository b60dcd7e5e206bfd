/*
 * Meter label for pane 4. DSPMetersLabel builds its text from this number and the binding mode.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.labels.meters;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DSPMeters4Label extends DSPMetersLabel {

    public DSPMeters4Label(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 4);
    }

}
