/*
 * Labels channels 1 to 64 of the input slot at index 10, and reads its valid channel count from
 * input channel type 10.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.input;

import javafx.beans.property.IntegerProperty;

import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NetINFirstHalfEyeLabel extends NetworkInEyeLabel {
    public NetINFirstHalfEyeLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Outside the NETWORK1_64 meter mode, the range end is the valid count capped at 64, and a
     * count of 0 is shown as a full 64. For a default name A, c = 0 gives "A IN 1-64", c = 40
     * gives "A IN 1-40" and c = 100 gives "A IN 1-64".
     */
    public void updateStatus() {
        if (homeMetersMode.getValue().equals(ProdigyMCData.MeterBindingMode.NETWORK1_64.getCode())) {
            setText("SLOTS IN");
        } else {
            int c = validChannelsProperty.get();
            String theName = name.get();
            boolean isDefaultName = nameDefault.get();
            theName += (isDefaultName ? " IN" : "");
            if (c == 0) {
                setText(theName + " 1-64");
            } else {
                setText(theName + " 1-" + StrictMath.min(c, 64));
            }
        }
    }

    @Override
    protected IntegerProperty getValidChannelsProperty(VirtualDeviceFX virtualDeviceFX) {
        // The device's input channel type list must hold at least 11 entries, or get throws.
        return virtualDeviceFX.getChannelTypeInList().get(10).validChannelsProperty();
    }

    @Override
    protected int getSlotNameIndex() {
        // 10 - это NETWORKIN
        return 10;
    }
}
