/*
 * Sets default labels on the first channel of the output channel types at positions 4, 5 and 3,
 * overwriting any existing label. This depends on the device having at least six output channel
 * types, with each of those three holding at least one channel.
 */
package pro.alvetro.directout.device.ma2chboxxl.configuration;

import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Ma2chBoxInitVirtualDevice {

    public static void apply(long virtualDeviceId) {
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);

        ((ChannelOutFX) ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(4)).getCompleteChannelOutList().get(0)).setLabel("Phones");
        ((ChannelOutFX) ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(5)).getCompleteChannelOutList().get(0)).setLabel("Line Out");
        ((ChannelOutFX) ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(3)).getCompleteChannelOutList().get(0)).setLabel("AES Out");
    }
}
