/*
 * Labels channels 65 to 128 of the same index-10 slot and channel type 10 that the first-half
 * label uses.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.input;

import javafx.beans.property.IntegerProperty;

import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NetINSecondHalfEyeLabel extends NetworkInEyeLabel {
    public NetINSecondHalfEyeLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Outside the NETWORK65_128 meter mode, the range is shown only when the valid count is 0 or
     * above 64. Any other count means there is no second half, so the text is "-". For a default
     * name A, c = 96 gives "A IN 65-128" and c = 32 gives "-".
     */
    public void updateStatus() {
        if (homeMetersMode.getValue().equals(ProdigyMCData.MeterBindingMode.NETWORK65_128.getCode())) {
            setText("SLOTS IN");
        } else {
            String theName = name.get();
            boolean isDefaultName = nameDefault.get();
            theName += (isDefaultName ? " IN" : "");
            int c = validChannelsProperty.get();
            if (c == 0 || c > 64) {
                setText(theName + " 65-128");
            } else setText("-");
        }
    }

    @Override
    protected IntegerProperty getValidChannelsProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getChannelTypeInList().get(10).validChannelsProperty();
    }

    @Override
    protected int getSlotNameIndex() {
        // 10 - это NETWORKIN
        return 10;
    }
}
