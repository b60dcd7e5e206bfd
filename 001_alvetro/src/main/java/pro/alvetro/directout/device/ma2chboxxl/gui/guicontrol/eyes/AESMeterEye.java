/*
 * Meter view that hands changeChannels the complete input channels of the device's channel type at
 * list index 3, with arguments 0 and 2.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.eyes;

import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESMeterEye  extends MeterEye {
    public AESMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 37, 2);
        changeChannels(virtualDeviceFX.getChannelTypeInList().get(3).getCompleteChannelInList(),0,2);
    }
}
