/*
 * Turns channel view-models into a category description plus an index triple, and resolves such a
 * pair back to a channel of a virtual device. Category strings come from ChannelCategory
 * descriptions. Only input and output channels are recognised; any other channel gets a null
 * category and indexes of all -1.
 */
package pro.alvetro.api.device;

import java.util.Objects;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * An utility class mapping channels to their type and indexes and back.
 */
public class ChannelsUtility {

    public String getTypeFromChannelFX(ChannelFX channel) {
        String channelType;

        if(channel instanceof ChannelInFX) {
            channelType = ChannelCategory.IN.getDescription();
        } else if(channel instanceof ChannelOutFX) {
            channelType = ChannelCategory.OUT.getDescription();
        } else {
            channelType = null;
        }

        return channelType;
    }

    public Integer[] getIndexesFromChannelFX(ChannelFX channel) {
        String channelType = getTypeFromChannelFX(channel);
        // Only the first slot is filled, with the channel ordinal; the other two stay -1, so an
        // unrecognised channel yields {-1, -1, -1}.
        Integer[] indexes = {-1, -1, -1};

        if(Objects.equals(channelType, ChannelCategory.IN.getDescription())) {
            ChannelInFX inFX = (ChannelInFX) channel;
            indexes[0] = inFX.getOrdinal();
        } else if(Objects.equals(channelType, ChannelCategory.OUT.getDescription())) {
            ChannelOutFX outFX = (ChannelOutFX) channel;
            indexes[0] = outFX.getOrdinal();
        }

        return indexes;
    }

    public LabelsDescriptiveObj getLabelsDescriptiveObj(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX) {
        return null;
    }

    public ChannelFX getChannelFX(
            VirtualDeviceFX virtualDeviceFX,
            String channelType,
            Integer ... indexes
    ) {
        ChannelFX result = null;

        // Looks up indexes[0] in the flattened in or out list. A null or unknown category, or a
        // negative first index, returns null, and an index past the list end is not checked here.
        if(Objects.equals(channelType, ChannelCategory.IN.getDescription()) && indexes[0] > -1) {
            result = virtualDeviceFX.getFlattenChannelInList().get(indexes[0]);
        } else if(Objects.equals(channelType, ChannelCategory.OUT.getDescription()) && indexes[0] > -1) {
            result = virtualDeviceFX.getFlattenChannelOutList().get(indexes[0]);
        }

        return result;
    }

    /**
     * True when at least one entry differs from -1: {3, -1, -1} is valid, while {-1, -1, -1} and
     * an empty array are not.
     */
    public final boolean validIndexes(Integer[] indexes) {
        boolean valid = false;
        for(Integer index : indexes) {
            if(index != -1) {
                valid = true;
            }
        }
        return valid;
    }
}
