/*
 * Renames the channel labels of the virtual device found by its id. In the first output type named
 * "SUM", every "Out" in each label becomes "Bus". In the first input type named "SUM", every "In"
 * becomes "Bus". When no type carries that name, the matching step does nothing.
 */
package pro.alvetro.directout.configuration.andiamo;

import java.util.Optional;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoInitVirtualDevice {

    public static void apply(long virtualDeviceId) {

        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);

        Optional<ChannelTypeOutFX> theOutputType = virtualDeviceFX.getChannelTypeOutList().stream().filter(channelTypeOutFX -> channelTypeOutFX.getTypeName().equals("SUM")).findFirst();

        theOutputType.ifPresent(channelTypeOutFX -> channelTypeOutFX.getCompleteChannelOutList().forEach(channelOutFX -> {
            String name = channelOutFX.getLabel();

            // String.replace swaps every occurrence, so a label "Out 3" becomes "Bus 3".
            channelOutFX.setLabel(name.replace("Out", "Bus"));
        }));

        Optional<ChannelTypeInFX> theInputType = virtualDeviceFX.getChannelTypeInList().stream().filter(channelTypeInFX -> channelTypeInFX.getTypeName().equals("SUM")).findFirst();

        theInputType.ifPresent(channelTypeOutFX -> channelTypeOutFX.getCompleteChannelInList().forEach(channelInFX -> {
            String name = channelInFX.getLabel();

            channelInFX.setLabel(name.replace("In", "Bus"));
        }));
    }
}
