/*
 * Labels the second DSP meter eye. It shows "FLEX CHs" when the home meters are bound in MIX12
 * mode and "MATMIX 9-12" otherwise.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.labels.eyes;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DSPEye2Label extends DSPEyeLabel {

    public DSPEye2Label(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void updateStatus() {
        // Only MIX12 switches this eye, so in MIX8 mode it keeps its matrix-mix text.
        if (ProdigyMPData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue()) == ProdigyMPData.MeterBindingMode.MIX12) {
            setText("FLEX CHs");
        } else {
            setText("MATMIX 9-12");
        }
    }

}
