/*
 * Labels the second half of the network output: "SLOTS OUT" while the home meters mode holds the
 * NETWORK65_128 code. Otherwise it shows the name, with " OUT" if default, plus "65-128", or only
 * "-" when every valid channel fits in the first half. It reads the same channel type 10 count as
 * the first-half label.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.output;

import javafx.beans.property.IntegerProperty;

import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NetOUTSecondHalfEyeLabel extends NetworkOutEyeLabel {

    public NetOUTSecondHalfEyeLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void updateStatus() {
        if (homeMetersMode.getValue().equals(ProdigyMCData.MeterBindingMode.NETWORK65_128.getCode()))
            setText("SLOTS OUT");
        else {
            String theName = name.get();
            boolean isDefaultName = nameDefault.get();
            theName += isDefaultName ? " OUT" : "";
            int c = validChannelsProperty.get();
            // A count of 0 or above 64 reaches this half, so 100 shows "65-128"; a count from 1 to
            // 64, or any negative count, shows "-".
            if (c == 0 || c > 64)
                setText(theName + " 65-128");
            else
                setText("-");
        }
    }

    @Override
    protected IntegerProperty getValidChannelsProperty(VirtualDeviceFX virtualDeviceFX) {
        return ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(10)).validChannelsProperty();
    }

    @Override
    protected int getSlotNameIndex() {
        return 10;
    }
}
