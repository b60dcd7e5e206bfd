/*
 * Gives the first eight input and first eight output channels of a virtual device fixed names,
 * setting the system label and the editable label to the same text.
 */
package pro.alvetro.directout.device.madiBridge.configuration;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiBridgeInitVirtualDevice {
    public static void apply(long virtualDeviceId) {
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);

        // Not reset between the BNC and SC loops, so inputs 1–6 become BNC In 1–6 and inputs 7–8
        // become SC In 7 and SC In 8.
        int labelNumber = 1;
        // subList throws IndexOutOfBoundsException if the first input channel type has fewer than
        // eight channels.
        for (ChannelInFX channelInFX : virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().subList(0, 6)) {
            channelInFX.setSystemLabel("BNC In " + labelNumber);
            channelInFX.setLabel("BNC In " + (labelNumber++));
        }

        for (ChannelInFX channelInFX : virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().subList(6, 8)) {
            channelInFX.setSystemLabel("SC In " + labelNumber);
            channelInFX.setLabel("SC In " + (labelNumber++));
        }

        labelNumber = 1;
        for (ChannelOutFX channelOutFX : virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList().subList(0, 6)) {
            channelOutFX.setSystemLabel("BNC Out " + labelNumber);
            channelOutFX.setLabel("BNC Out " + (labelNumber++));
        }

        for (ChannelOutFX channelOutFX : virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList().subList(6, 8)) {
            channelOutFX.setSystemLabel("SC Out " + labelNumber);
            channelOutFX.setLabel("SC Out " + (labelNumber++));
        }
    }
}
