/*
 * Labels the slot at index 8 of the input slot names.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.input;

import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1INEyeLabel extends InputEyeLabel {
    public Madi1INEyeLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Shows "SLOTS IN" when the meter mode equals the MADI1 code. Otherwise it shows the slot
     * name, adding " IN" only while the name is the default: a default name A becomes "A IN", and
     * a user-set name is shown unchanged.
     */
    public void updateStatus() {
        if (homeMetersMode.getValue().equals(ProdigyMCData.MeterBindingMode.MADI1.getCode())) {
            setText("SLOTS IN");
        } else {
            String theName = name.get();
            boolean isDefaultName = nameDefault.get();
            theName += (isDefaultName ? " IN" : "");
            setText(theName);
        }
    }

    @Override
    protected int getSlotNameIndex() {
        // 8 - это MADI1IN
        return 8;
    }
}
