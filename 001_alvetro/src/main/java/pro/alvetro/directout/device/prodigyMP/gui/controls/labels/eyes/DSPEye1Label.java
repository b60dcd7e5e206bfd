/*
 * Labels the first DSP meter eye. It shows "FLEX CHs" when the home meters are bound in MIX8 mode
 * and "MATMIX 1-8" in every other mode.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.labels.eyes;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DSPEye1Label extends DSPEyeLabel {

    public DSPEye1Label(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void updateStatus() {
        // homeMetersMode is set by DSPEyeLabel.linkToProperties, and its value is cast straight to
        // Integer.
        if (ProdigyMPData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue()) == ProdigyMPData.MeterBindingMode.MIX8) {
            setText("FLEX CHs");
        } else {
            setText("MATMIX 1-8");
        }
    }
}
