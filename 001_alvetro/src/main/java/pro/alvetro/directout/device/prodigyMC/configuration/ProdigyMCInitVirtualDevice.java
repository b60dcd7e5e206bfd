/*
 * Fills a virtual device's model with default labels and live bindings in one static pass. apply
 * looks the device up by id and gives default labels to input-manager channels, sum busses,
 * generator channels and groups. It also resets slot names and loudness meter labels. It installs
 * a listener on the group-assignment map that keeps each output channel's real level tied to its
 * own level plus its groups' real levels. It then runs that listener once for every flattened
 * output channel. Finally it binds two snapshot-service properties to the device's settings-mode
 * property and its last-recalled-snapshot status.
 */
package pro.alvetro.directout.device.prodigyMC.configuration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableDoubleValue;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCSumBusChannelFX;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupChannelFX;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupsAssignmentFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeter;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public class ProdigyMCInitVirtualDevice {

    /**
     * The generator channel type must hold at least eight channels, since indices 0 to 7 are read
     * directly and a shorter list throws IndexOutOfBoundsException. The "loudness" list likewise
     * needs an entry at every meter's number.
     */
    public static void apply(long virtualDeviceId) {
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);

        // Init Ip Channels
        List<ProdigyInputManagerChannelFX> inputManagerChannels = dspFacade.getInputManagerChannels();

        for (ProdigyInputManagerChannelFX channel : inputManagerChannels) {
            // Channel numbers are zero-based, so number 0 is shown as "Input Manager #1".
            int num = channel.getNumber() + 1;
            String label = "Input Manager #" + num;
            // The system label is always overwritten, but the user label is filled in only when it
            // is null, so a label the user already set survives re-initialisation.
            channel.setSystemLabel(label);
            if (channel.getLabel() == null) {
                channel.setLabel(label);
            }
        }

        // Init SUM Busses
        List<ProdigyMCSumBusChannelFX> summingBusses = dspFacade.getSummingBusses();

        for (int i = 0; i < summingBusses.size(); i++) {
            ProdigyMCSumBusChannelFX summingBus = summingBusses.get(i);
            // The label comes from the bus's position in the list rather than from a channel
            // number, so index 0 becomes "SUM Bus 1".
            String defaultLabel = "SUM Bus " + (i + 1);
            summingBus.setSystemLabel(defaultLabel);
            if (summingBus.getLabel() == null) {
                summingBus.setLabel(defaultLabel);
            }
        }

        // Slots Names
        ProdigySlotsNamesFacade prodigySlotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);

        // Unlike the channel labels, slot names are reset to their defaults unconditionally, so
        // any existing names for input and output slots are replaced.
        for (ProdigySlotNameFacade prodigySlotNameFacade : prodigySlotsNamesFacade.getSlotNamesIn()) {
            prodigySlotNameFacade.setName(prodigySlotNameFacade.getDefaultName());
        }

        for (ProdigySlotNameFacade prodigySlotNameFacade : prodigySlotsNamesFacade.getSlotNamesOut()) {
            prodigySlotNameFacade.setName(prodigySlotNameFacade.getDefaultName());
        }

        // Init Generator
        ChannelTypeInFX generator = virtualDeviceFX.getChannelTypeInFromName("GENERATOR");

        ObservableList<ChannelInFX> generatorChannelList = generator.getChannelInList();

        // The first eight generator channels get fixed names by position, and index 1 is a
        // placeholder shown as "-".
        ChannelInFX bldsChannel = generatorChannelList.get(0);
        bldsChannel.setLabel("BLDS");
        bldsChannel.setSystemLabel("BLDS");

        ChannelInFX emptyChannel = generatorChannelList.get(1);
        emptyChannel.setLabel("-");
        emptyChannel.setSystemLabel("-");

        ChannelInFX sine1Channel = generatorChannelList.get(2);
        sine1Channel.setLabel("Sine Tone 1");
        sine1Channel.setSystemLabel("Sine Tone 1");

        ChannelInFX sine2Channel = generatorChannelList.get(3);
        sine2Channel.setLabel("Sine Tone 2");
        sine2Channel.setSystemLabel("Sine Tone 2");

        ChannelInFX sine1Channel1 = generatorChannelList.get(4);
        sine1Channel1.setLabel("White Noise 1");
        sine1Channel1.setSystemLabel("White Noise 1");

        ChannelInFX sine2Channel1 = generatorChannelList.get(5);
        sine2Channel1.setLabel("White Noise 2");
        sine2Channel1.setSystemLabel("White Noise 2");

        ChannelInFX sine1Channel2 = generatorChannelList.get(6);
        sine1Channel2.setLabel("Pink Noise 1");
        sine1Channel2.setSystemLabel("Pink Noise 1");

        ChannelInFX sine2Channel2 = generatorChannelList.get(7);
        sine2Channel2.setLabel("Pink Noise 2");
        sine2Channel2.setSystemLabel("Pink Noise 2");

        // Later generator channels are named by their raw list index, so index 8 becomes "Signal
        // 8"; the loop runs up to but not including size() - 1.
        for (int idx = 8; idx < generatorChannelList.size() - 1; idx++) {
            ChannelInFX testChannel = generatorChannelList.get(idx);
            testChannel.setLabel("Signal " + idx);
            testChannel.setSystemLabel("Signal " + idx);
        }

        // Groups Init
        List<ProdigyMCGroupChannelFX> groupChannels = ProdigyMCDspFacade.getInstance(virtualDeviceFX).getGroupChannels();
        for (int i = 0; i < groupChannels.size(); i++) {
            ProdigyMCGroupChannelFX groupChannelFX = groupChannels.get(i);
            // Group numbering is one-based, so the first group is "Group 1"; as above, only a null
            // user label is replaced.
            groupChannelFX.setSystemLabel("Group " + (i+1));
            if (groupChannelFX.getLabel() == null) {
                groupChannelFX.setLabel("Group " + (i+1));
            }
        }

        ProdigyMCGroupsAssignmentFacade groupsAssignmentFacade = ProdigyMCGroupsAssignmentFacade.getInstance(virtualDeviceFX);
        // Keys are channels and values are the sets of channels whose real levels are added into
        // the key's real level in the listener below.
        ObservableMap<ChannelFX, Set<ChannelFX>> channelsMap = groupsAssignmentFacade.getChannelsMapUnmodifiable();
        // Every change for a key first drops the old bindings, so groups that were removed stop
        // driving the channel's level before the new binding is made.
        MapChangeListener<ChannelFX, Set<ChannelFX>> groupsMapChangeListener = change -> {
            ChannelFX channel = change.getKey();
            channel.realLevelProperty().unbind();
            channel.inductedMuteProperty().unbind();
            if (change.wasAdded()) {
                Set<ChannelFX> groups = change.getValueAdded();
                // The dependency list holds each group's real level plus the channel's own level,
                // so a change to any of them re-evaluates the sum.
                List<ObservableDoubleValue> levelProperties = groups.stream().map(ChannelFX::realLevelProperty).collect(Collectors.toList());
                levelProperties.add(channel.levelProperty());

                // Without a level configuration the channel's real level just mirrors its own
                // level, and any groups it belongs to are ignored.
                boolean levelConfigIsNull = Objects.isNull(channel.getLevelConfiguration());
                if (!levelConfigIsNull) {
                    // Levels are summed and then passed through limitLevel. For example, an own
                    // level of -6 in two groups at +2 and -3 gives -7 before limiting. Because a
                    // group's real level can itself be a binding, levels chain through nested
                    // groups.
                    channel.realLevelProperty().bind(Bindings.createDoubleBinding(() -> {
                        double realLevel = 0;
                        for (ObservableDoubleValue levelProperty : levelProperties) {
                            realLevel += levelProperty.get();
                        }
                        return channel.limitLevel(realLevel);
                    }, levelProperties.toArray(Observable[]::new)));
                } else {
                    channel.realLevelProperty().bind(channel.levelProperty());
                }

            } else {
                // A removal means the channel is no longer a key in the map, so its real level
                // falls back to its own level alone.
                channel.realLevelProperty().bind(channel.levelProperty());
            }
        };
        channelsMap.addListener(groupsMapChangeListener);
        // A synthetic "added" change is fed in for every output channel, so each one gets its
        // real-level binding before any real map change happens.
        ArrayList<ChannelFX> groupableChannels = new ArrayList<>(virtualDeviceFX.getFlattenChannelOutList());
        for (ChannelFX channelFX : groupableChannels) {
            groupsMapChangeListener.onChanged(new MapChangeListener.Change<>(channelsMap) {
                @Override
                public boolean wasAdded() {
                    return true;
                }

                @Override
                public boolean wasRemoved() {
                    return false;
                }

                @Override
                public ChannelFX getKey() {
                    return channelFX;
                }

                @Override
                public Set<ChannelFX> getValueAdded() {
                    Set<ChannelFX> set = channelsMap.get(channelFX);
                    // Channels missing from the map get an empty set, so the stream yields only
                    // the channel's own level and no null is streamed.
                    return set != null ? set : new HashSet<>();
                }

                @Override
                public Set<ChannelFX> getValueRemoved() {
                    // Returning null is harmless here because the listener never reads
                    // getValueRemoved.
                    return null;
                }
            });
        }

        // Init SnapshotService
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        PropertyFX settingsMode = virtualDeviceFX.getProperty("settingsMode");
        // Recalling snapshots that are not compliant stays enabled only while the settingsMode
        // value equals 0.
        snapshotService.enableNotCompliantRecallProperty().bind(settingsMode.valueProperty().isEqualTo(0));

        PropertyFX lastRecalledSnapshot = virtualDeviceFX.getStatusProperty("lastRecalledSnapshot");
        // Maps the status ordinal onto the internal snapshot list, and an out-of-range ordinal
        // such as -1 gives null. The binding depends only on the status value, so a change to the
        // snapshot list alone does not re-evaluate it.
        snapshotService.lastRecalledSnapshotProperty().bind(Bindings.createObjectBinding(() -> {
            int snapshotOrdinal = (int) lastRecalledSnapshot.getValue();
            if (snapshotOrdinal >= 0 && snapshotOrdinal < virtualDeviceFX.getInternalSnapshotList().size()) {
                return virtualDeviceFX.getInternalSnapshotList().get(snapshotOrdinal);
            }
            return null;

        }, lastRecalledSnapshot.valueProperty()));

        // Init loudness labels
        List<Map<String, ValueFX>> loudnessValues = virtualDeviceFX.getValuesMap().get("loudness");
        // Each meter's number indexes the loudness list, and its label is set to the default
        // unconditionally.
        for (ProdigyLoudnessMeter value : ProdigyLoudnessMeter.values()) {
            int number = value.getNumber();
            ValueFX labelValue = loudnessValues.get(number).get("label");
            String defaultLabel = value.getDefaultLabel();
            labelValue.setValue(defaultLabel);
        }
    }
}
