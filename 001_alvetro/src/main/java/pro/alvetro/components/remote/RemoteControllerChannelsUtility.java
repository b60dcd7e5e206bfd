/*
 * Extends the device channel utility so that VirtualFaderChannelFX instances are addressed as
 * VIRTUAL channels. The type string is rewritten, and the index pair becomes the channel number
 * plus a controller number. Lookup resolves such a pair back through the global remote controller
 * list; every other channel type goes to the superclass unchanged.
 */
package pro.alvetro.components.remote;

import java.util.Objects;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoteControllerChannelsUtility extends ChannelsUtility
{
    @Override
    public String getTypeFromChannelFX(ChannelFX channel)
    {
        String channelType = super.getTypeFromChannelFX(channel);
        if (channel instanceof VirtualFaderChannelFX)
            channelType = ChannelCategory.VIRTUAL.getDescription();
        return channelType;
    }

    @Override
    public Integer[] getIndexesFromChannelFX(ChannelFX channel)
    {

        String type = getTypeFromChannelFX(channel);
        Integer[] indexes = super.getIndexesFromChannelFX(channel);
        // The superclass array is overwritten in place, so it must have at least two slots. For
        // example, virtual channel 3 while controller 1 is being edited yields indexes[0]=3 and
        // indexes[1]=1.
        if (Objects.equals(ChannelCategory.VIRTUAL.getDescription(), type))
        {
            indexes[0] = channel.getNumber();
            // The controller number comes from the controller currently being edited, not from a
            // lookup of the channel's owner.
            indexes[1] = RemoteControllers.getInstance().getEditController().getControllerNumber();
        }
        return indexes;

    }


    @Override
    public ChannelFX getChannelFX(VirtualDeviceFX virtualDeviceFX, String channelType, Integer... indexes)
    {
        ChannelFX result = super.getChannelFX(virtualDeviceFX, channelType, indexes);
        // The superclass result is kept unless the type is VIRTUAL and both indexes are
        // non-negative. indexes[1] then picks the controller from the list and indexes[0] picks
        // the channel from its virtual channels, so out-of-range values throw from List.get.
        if (Objects.equals(ChannelCategory.VIRTUAL.getDescription(), channelType) && indexes[0] > -1 && indexes[1] > -1)
        {
            Integer remoteIdx = indexes[1];
            RemoteControllerFacade remote = RemoteControllers.getInstance().getRemoteControllerList().get(remoteIdx);
            result = remote.getVirtualChannels().get(indexes[0]);
        }
        return result;
    }
}
