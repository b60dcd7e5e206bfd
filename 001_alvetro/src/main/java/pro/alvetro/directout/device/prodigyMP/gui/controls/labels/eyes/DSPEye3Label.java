/*
 * Labels the third DSP meter eye. It shows "FLEX CHs" when the home meters are bound in MIX16 mode
 * and "MATMIX 13-16" otherwise.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.labels.eyes;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DSPEye3Label extends DSPEyeLabel {

    public DSPEye3Label(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void updateStatus() {
        // Only MIX16 switches this eye, so in MIX8 or MIX12 mode it keeps its matrix-mix text.
        if (ProdigyMPData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue()) == ProdigyMPData.MeterBindingMode.MIX16) {
            setText("FLEX CHs");
        } else {
            setText("MATMIX 13-16");
        }
    }

}
