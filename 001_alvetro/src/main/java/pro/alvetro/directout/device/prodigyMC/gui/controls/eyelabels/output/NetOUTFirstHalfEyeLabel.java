/*
 * Labels the first half of the network output: "SLOTS OUT" while the home meters mode holds the
 * NETWORK1_64 code. Otherwise it shows the name, with " OUT" if that name is the default, followed
 * by the channel range this half covers. The range comes from the valid channel count of output
 * channel type 10.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.output;

import javafx.beans.property.IntegerProperty;

import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NetOUTFirstHalfEyeLabel extends NetworkOutEyeLabel {

    public NetOUTFirstHalfEyeLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void updateStatus() {
        if (homeMetersMode.getValue().equals(ProdigyMCData.MeterBindingMode.NETWORK1_64.getCode()))
            setText("SLOTS OUT");
        else {
            String theName = name.get();
            int c = validChannelsProperty.get();
            boolean isDefaultName = nameDefault.get();

            theName += isDefaultName ? " OUT" : "";

            // A count of 0 shows the full "1-64"; any other count is capped at 64, so 32 gives
            // "1-32" and 100 gives "1-64".
            if (c == 0)
                setText(theName + " 1-64");
            else
                setText(theName + " 1-" + StrictMath.min(c, 64));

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
