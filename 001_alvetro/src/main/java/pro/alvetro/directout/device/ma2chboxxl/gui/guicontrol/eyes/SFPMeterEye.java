/*
 * Meter view that hands changeChannels the complete input channels of the device's channel type at
 * list index 2, with arguments 0 and 64.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.eyes;

import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SFPMeterEye  extends MeterEye {
    public SFPMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super( virtualDeviceFX, 37, 64);
        changeChannels(virtualDeviceFX.getChannelTypeInList().get(2).getCompleteChannelInList(),0,64);

    }
}
