/*
 * Shows the second MADI output's label text: "SLOTS OUT" while the home meters mode holds the
 * MADI2 binding code, otherwise the current name, with " OUT" appended only when that name is
 * flagged as default.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.output;

import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2OUTEyeLabel extends OutputEyeLabel {

    public Madi2OUTEyeLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void updateStatus() {
        if (homeMetersMode.getValue().equals(ProdigyMCData.MeterBindingMode.MADI2.getCode()))
            setText("SLOTS OUT");
        else {
            String theName = name.get();
            boolean isDefaultName = nameDefault.get();
            theName += isDefaultName ? " OUT" : "";
            setText(theName);
        }
    }

    @Override
    protected int getSlotNameIndex() {
        // Index 9, one past the first MADI label's 8.
        return 9;
    }
}
