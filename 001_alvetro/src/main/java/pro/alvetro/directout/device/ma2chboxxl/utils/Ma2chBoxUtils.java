/*
 * Static helpers that gather snapshottable BooleanProperty flags for a virtual device's channels
 * and port types, one per element, for an attribute key such as "level", "mute", "label" or
 * "name". Each method reads the channel type lists by fixed positions, so the device model must
 * keep its types in the order these indexes assume; an index past the end of a list throws
 * IndexOutOfBoundsException. Apart from the patch list, results are fresh lists built in iteration
 * order with one entry per channel or type, and empty source lists yield empty results.
 */
package pro.alvetro.directout.device.ma2chboxxl.utils;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.collections.ObservableList;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class Ma2chBoxUtils {


    /**
     * Unlike the other helpers, this takes the scope set from the device's own snapshot service
     * rather than from a parameter. It asks for map-entry granularity flags under the direct out's
     * origin and the "patches" key, keyed by output channel ordinals.
     */
    public static List<BooleanProperty> getMatrixPatches(VirtualDeviceFX virtualDeviceFX, List<ChannelOutFX> completeChannelOutList) {
        DirectOutFX directOut = virtualDeviceFX.getDirectOut();
        // Ordinals are collected in the order of the given list, so channels with ordinals 3 and 1
        // produce keys [3, 1]; duplicates are passed through as they come.
        List<Integer> channelOutIntegerList = new ArrayList<>();
        completeChannelOutList.forEach(channelOutFX ->
            channelOutIntegerList.add(channelOutFX.getOrdinal()));


        return virtualDeviceFX.getSnapshotService().getScopeSetFX()
            .getSnapshottableMapEntryGranularityBooleanProperty(directOut.getOrigin(), "patches", channelOutIntegerList);
    }

    public static List<BooleanProperty> getOutputChannelLevelsByIndex(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX snapshotScopeSetFX, int index) {
        List<BooleanProperty> channelOutLevelList = new ArrayList<>();
        // Iterates over a copy, taken at call time, of the complete output list of the type at the
        // given position.
        var channelOutList = new ArrayList<>(virtualDeviceFX.getChannelTypeOutList().get(index).getCompleteChannelOutList());
        for(var channelOut : channelOutList) {
            BooleanProperty levelProp = snapshotScopeSetFX.getSnapshottableBooleanProperty(channelOut.getOrigin(), "level");
            channelOutLevelList.add(levelProp);
        }
        return channelOutLevelList;
    }

    public static List<BooleanProperty> getMuteByIndex(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX, int index) {
        List<BooleanProperty> channelOutMuteList = new ArrayList<>();
        // Unlike the level helper, this walks the live complete list without copying it.
        var channels = virtualDeviceFX.getChannelTypeOutList().get(index).getCompleteChannelOutList();
        for(var channel : channels) {
            BooleanProperty muteProp = scopeSetFX.getSnapshottableBooleanProperty(channel.getOrigin(), "mute");
            channelOutMuteList.add(muteProp);
        }
        return channelOutMuteList;
    }

    public static List<BooleanProperty> getAllInLabels(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
        var channels = new ArrayList<ChannelInFX>();
        List<BooleanProperty> allChannelsInLabels = new ArrayList<>();

        ObservableList<ChannelInFX> sfp = virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList();
        ObservableList<ChannelInFX> bnc = virtualDeviceFX.getChannelTypeInList().get(1).getCompleteChannelInList();
        ObservableList<ChannelInFX> sc = virtualDeviceFX.getChannelTypeInList().get(2).getCompleteChannelInList();
        ObservableList<ChannelInFX> aes = virtualDeviceFX.getChannelTypeInList().get(3).getCompleteChannelInList();
        // Labels are concatenated from index 2, then 1, then 0, then 3, not in list order. With 8
        // channels in each of the four types, the result has 32 flags, and the first 8 belong to
        // index 2.
        channels.addAll(sc);
        channels.addAll(bnc);
        channels.addAll(sfp);
        channels.addAll(aes);
        for(var channel : channels) {
            BooleanProperty labelProp = scopeSetFX.getSnapshottableBooleanProperty(channel.getOrigin(), "label");
            allChannelsInLabels.add(labelProp);
        }
        return allChannelsInLabels;
    }

    public static List<BooleanProperty> getAllEditablePortInLabels(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
        List<BooleanProperty> allInLabels = new ArrayList<>();
        // Only the first three input types are read, so the result always has exactly three flags.
        // These come from each type's origin under "name" rather than from its channels, and the
        // type at index 3 is left out.
        for(int i = 0; i < 3; i++) {
            ChannelTypeInFX channelInFX = virtualDeviceFX.getChannelTypeInList().get(i);
            BooleanProperty channelLabel = scopeSetFX.getSnapshottableBooleanProperty(channelInFX.getOrigin(), "name");
            allInLabels.add(channelLabel);
        }
        return allInLabels;
    }

    public static List<BooleanProperty> getAllEditablePortOutLabels(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
        List<BooleanProperty> allOutLabels = new ArrayList<>();
        // Outputs follow the same pattern: three flags from indexes 0 to 2, with indexes 3 onward
        // left out even though getAllOutLabels reads up to index 5.
        for(int i = 0; i < 3; i++) {
            ChannelTypeOutFX channelOutFX = virtualDeviceFX.getChannelTypeOutList().get(i);
            BooleanProperty channelLabel = scopeSetFX.getSnapshottableBooleanProperty(channelOutFX.getOrigin(), "name");
            allOutLabels.add(channelLabel);
        }
        return allOutLabels;
    }

    public static List<BooleanProperty> getAllOutLabels(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
        var channels = new ArrayList<ChannelOutFX>();
        List<BooleanProperty> allChannelsOutLabels = new ArrayList<>();

        ObservableList<ChannelOutFX> sfp = virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList();
        ObservableList<ChannelOutFX> bnc = virtualDeviceFX.getChannelTypeOutList().get(1).getCompleteChannelOutList();
        ObservableList<ChannelOutFX> sc = virtualDeviceFX.getChannelTypeOutList().get(2).getCompleteChannelOutList();
        ObservableList<ChannelOutFX> aes = virtualDeviceFX.getChannelTypeOutList().get(3).getCompleteChannelOutList();
        ObservableList<ChannelOutFX> phones = virtualDeviceFX.getChannelTypeOutList().get(4).getCompleteChannelOutList();
        ObservableList<ChannelOutFX> line = virtualDeviceFX.getChannelTypeOutList().get(5).getCompleteChannelOutList();
        // The first three types are reordered as for the input labels, followed by indexes 3, 4
        // and 5 in list order; the output list must hold at least six types.
        channels.addAll(sc);
        channels.addAll(bnc);
        channels.addAll(sfp);
        channels.addAll(aes);
        channels.addAll(phones);
        channels.addAll(line);
        for(var channel : channels) {
            BooleanProperty labelProp = scopeSetFX.getSnapshottableBooleanProperty(channel.getOrigin(), "label");
            allChannelsOutLabels.add(labelProp);
        }
        return allChannelsOutLabels;
    }
}
