/*
 * Labels the slot-input eye. It shows "FLEXS" when the home meters are bound in SLOT_IN mode and
 * "IN" otherwise, and it uses a fixed preferred width.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.labels.eyes;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SlotsINLabel extends DSPEyeLabel {

    public SlotsINLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // This override only sets a preferred width of 50 and does not call super.setup.
        GUIHelper.setPrefWidth(this, 50d);
    }

    @Override
    public void updateStatus() {
        if (ProdigyMPData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue()) == ProdigyMPData.MeterBindingMode.SLOT_IN) {
            setText("FLEXS");
        } else {
            setText("IN");
        }
    }
}
