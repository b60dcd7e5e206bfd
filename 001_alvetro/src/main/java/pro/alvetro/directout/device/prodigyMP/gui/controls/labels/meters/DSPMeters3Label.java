/*
 * Meter label for pane 3. DSPMetersLabel builds its text from this number and the binding mode.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.labels.meters;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DSPMeters3Label extends DSPMetersLabel {

    public DSPMeters3Label(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 3);
    }

}
