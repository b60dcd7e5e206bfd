/*
 * Translates between Andiamo3 channel objects and the pair of a category description and an index,
 * on top of the shared channel utility. getTypeFromChannelFX and getIndexesFromChannelFX reduce a
 * channel to a type string and one index. getChannelFX turns such a pair back into a channel by
 * looking it up in the facade for the given virtual device.
 */
package pro.alvetro.directout.device.andiamo3;

import java.util.Objects;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3InputChannelFX;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3OutputChannelFX;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3ChannelsUtility extends ChannelsUtility {
    @Override
    public String getTypeFromChannelFX(ChannelFX channel) {
        String channelType = super.getTypeFromChannelFX(channel);
        if (channel instanceof Andiamo3InputChannelFX) {
            channelType = ChannelCategory.IN.getDescription();
        }
        if (channel instanceof Andiamo3OutputChannelFX) {
            channelType = ChannelCategory.OUT.getDescription();
        }
        return channelType;
    }


    /**
     * The channel's position is its second building-element ordinal, so the ordinals array must
     * hold at least two entries.
     */
    public Integer[] getIndexesFromChannelFX(ChannelFX channel) {
        return new Integer[]{
                channel.getBuildingElementOrdinals()[1]
        };
    }


    /**
     * Only indexes[0] is read, and it must fall within the chosen facade list. A negative index or
     * an unmatched type gives null. For example, IN with index 3 returns the fourth input channel.
     */
    public ChannelFX getChannelFX(VirtualDeviceFX virtualDeviceFX, String channelType, Integer... indexes) {
        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        if (Objects.equals(ChannelCategory.IN.getDescription(), channelType)
                && indexes[0] > -1) {
            return andiamo3Facade.getInputChannels()
                    .get(indexes[0]);
        }
        else if (Objects.equals(ChannelCategory.OUT.getDescription(), channelType)
                && indexes[0] > -1) {
            return andiamo3Facade.getOutputChannels()
                    .get(indexes[0]);
        }
        else if (Objects.equals(ChannelCategory.SUMMING_BUS.getDescription(), channelType)
                && indexes[0] > -1) {
            return andiamo3Facade.getSummingBusses()
                    .get(indexes[0]);
        }
        return null;
    }


}
