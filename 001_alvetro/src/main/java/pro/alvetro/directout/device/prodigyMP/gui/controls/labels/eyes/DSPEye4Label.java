/*
 * Labels the fourth DSP meter eye. It shows "FLEX CHs" when the home meters are bound in SUM mode
 * and "SUM BUSSES" otherwise.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.labels.eyes;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DSPEye4Label extends DSPEyeLabel {

    public DSPEye4Label(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void updateStatus() {
        // Only SUM switches this eye, so in every mix or slot mode it keeps its bus text.
        if (ProdigyMPData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue()) == ProdigyMPData.MeterBindingMode.SUM) {
            setText("FLEX CHs");
        } else {
            setText("SUM BUSSES");
        }
    }
}
