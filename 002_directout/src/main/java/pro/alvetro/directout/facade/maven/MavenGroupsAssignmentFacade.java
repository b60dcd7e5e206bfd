/*
 * Keeps per-group membership of channels, delays and FIR equalizers in step with device bitmask
 * values, and makes the channels of muted groups blink. Each assignment ValueFX holds one bit per
 * group channel. A listener on it runs readAssignment, which rebuilds the inherited member map
 * entry for that target and adds or removes the target in every group's MavenGroupContent lists.
 * The addToGroup methods only write a new bitmask into the value, so membership changes flow back
 * through that same listener path. dispose removes the listeners, stops the timer and clears the
 * maps, after which callbacks return early.
 */
package pro.alvetro.directout.facade.maven;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public class MavenGroupsAssignmentFacade extends GroupAssignmentFacade {
    /**
     * Strong references to the listeners added in the constructor, one per group channel in each
     * of these three maps, so dispose can remove exactly those instances.
     */
    private final Map<MavenGroupChannelFX, InvalidationListener> muteListeners = new HashMap<>();
    private final Map<MavenGroupChannelFX, ListChangeListener<ChannelFX>> removedChannelsListeners = new HashMap<>();
    private final Map<MavenGroupChannelFX, InvalidationListener> channelsInvalidationListeners = new HashMap<>();
    /**
     * Holds the strong listener behind each weak one. A WeakInvalidationListener keeps only a weak
     * reference, so without this map the listener could be garbage collected and assignment
     * changes would stop arriving.
     */
    private final Map<ValueFX, InvalidationListener> assignmentListeners = new HashMap<>();
    private final Map<ValueFX, WeakInvalidationListener> weakAssignmentListeners = new HashMap<>();

    /**
     * Channels belonging to at least one muted group, rebuilt on every mute recomputation. It is a
     * concurrent set because the blinking task iterates it on the timer thread while it is cleared
     * and refilled.
     */
    private final Set<ChannelFX> mutedChannels;
    /**
     * Non-null only while a blinking task is scheduled; onGroupChannelMuteChanged and dispose
     * cancel it and reset it to null.
     */
    private TimerTask muteBlinkingTimerTask;

    private final List<ValueFX> groupAssignDelay;
    private final List<ValueFX> groupAssignEq;

    private final Map<MavenGroupChannelFX, MavenGroupContent> groupContentMap;
    private final List<MavenGroupChannelFX> groupChannels;
    /**
     * Looked up by getChannelAssignmentValueFX to find which IO or DSP bitmask value an addToGroup
     * call for a channel writes.
     */
    private final Map<ChannelFX, ValueFX> channelsToValuesMap;

    MavenGroupsAssignmentFacade(
            VirtualDeviceFX virtualDeviceFX,
            List<MavenGroupChannelFX> groupChannels,
            List<MavenOutputChannelFX> outputChannels,
            List<MavenOutputChannelFX> phonesChannels,
            List<MavenDelayFacade> delays,
            List<MavenFirEqualizerFacade> firEqs,
            List<MavenMatrixMasterChannelFX> mtxMasters,
            List<MavenFlexChannelFX> flexChannels,
            List<MavenSummingBusChannelFX> summingBusses
    ) {
        var valuesMap = virtualDeviceFX.getValuesMap();
        // Each lookup flattens the values of every inner map into one list; list position is later
        // used to pair a value with a channel, delay or equalizer.
        List<ValueFX> groupAssignIo = valuesMap.get("group_assign_io").stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).toList();
        List<ValueFX> groupAssignDsp = valuesMap.get("group_assign_dsp").stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).toList();
        groupAssignDelay = valuesMap.get("group_assign_delay").stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).toList();
        groupAssignEq = virtualDeviceFX.getValuesMap().get("group_assign_eq").stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());

        groupContentMap = new HashMap<>();
        this.groupChannels = groupChannels;
        // Every group channel gets one content object, which readAssignment updates and
        // onGroupChannelMuteChanged reads.
        groupChannels.forEach(groupChannelFX -> groupContentMap.put(groupChannelFX, new MavenGroupContent(virtualDeviceFX)));

        // IO assignment values cover the output channels first, then the phones channels
        channelsToValuesMap = new HashMap<>();
        for (int i = 0; i < groupAssignIo.size(); i++) {
            MavenOutputChannelFX channel;
            if (i < outputChannels.size()) {
                channel = outputChannels.get(i);
            } else {
                // Example: with 16 output channels, value index 17 pairs with phones channel 1.
                int phonesIdx = i - outputChannels.size();
                channel = phonesChannels.get(phonesIdx);
            }
            channelsToValuesMap.put(channel, groupAssignIo.get(i));
        }
        // DSP values index into this concatenation: matrix masters first, then flex channels, then
        // summing busses. With 4 masters, value 5 maps to flex channel 1.
        List<ChannelFX> dspChannels = new ArrayList<>();
        dspChannels.addAll(mtxMasters);
        dspChannels.addAll(flexChannels);
        dspChannels.addAll(summingBusses);
        for (int i = 0; i < groupAssignDsp.size(); i++) {
            channelsToValuesMap.put(dspChannels.get(i), groupAssignDsp.get(i));
        }

        // For channels, the inherited map holds group channels themselves. For delays and
        // equalizers it holds each group's delay or equalizer facade, matching the member type of
        // the respective content list.
        setListeners(groupAssignIo, outputChannels::get, internalChannelsMap, groupChannelFX -> groupChannelFX, MavenGroupContent::getInternalChannels);
        setListeners(groupAssignDsp, dspChannels::get, internalChannelsMap, groupChannelFX -> groupChannelFX, MavenGroupContent::getInternalChannels);
        setListeners(groupAssignDelay, delays::get, internalDelaysMap, MavenGroupChannelFX::getDelayFacade, MavenGroupContent::getInternalDelays);
        setListeners(groupAssignEq, firEqs::get, internalEqsMap, MavenGroupChannelFX::getEqualizerFacade, MavenGroupContent::getInternalEqs);

        this.mutedChannels = ConcurrentHashMap.newKeySet();
        for (MavenGroupChannelFX groupChannel : groupChannels) {
            // Any group's mute toggle recomputes the muted set across all groups, since a channel
            // may sit in several groups.
            InvalidationListener muteListener = observable -> onGroupChannelMuteChanged();
            muteListeners.put(groupChannel, muteListener);
            groupChannel.muteProperty().addListener(muteListener);

            MavenGroupContent groupContent = groupContentMap.get(groupChannel);
            ObservableList<ChannelFX> channelsUnmodifiable = groupContent.getChannelsUnmodifiable();

            // A channel that leaves a group has its inducted mute cleared at once, because the
            // recomputation only visits channels still inside some group.
            ListChangeListener<ChannelFX> removedChannelsListener = c -> {
                while (c.next()) if (c.wasRemoved()) {
                    var removed = c.getRemoved();
                    for (ChannelFX channelFX : removed) {
                        channelFX.setInductedMute(false);
                    }
                }
            };
            removedChannelsListeners.put(groupChannel, removedChannelsListener);
            channelsUnmodifiable.addListener(removedChannelsListener);

            // Content list changes are submitted to the shared RunOnce with this facade's hash
            // code as id and 100 as the second argument, so every group's submissions share one
            // id.
            InvalidationListener channelsInvalidationListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                @Override
                public Integer getRunOnceRunnableId() {
                    return MavenGroupsAssignmentFacade.this.hashCode();
                }

                @Override
                public void run() {
                    onGroupChannelMuteChanged();
                }
            }, 100);
            channelsInvalidationListeners.put(groupChannel, channelsInvalidationListener);
            channelsUnmodifiable.addListener(channelsInvalidationListener);
        }

        // Applies the mute state present at construction, starting the blinking task if any group
        // is already muted.
        onGroupChannelMuteChanged();
    }

    /**
     * Registers one listener per assignment value, capturing the value so readAssignment knows
     * which target it describes. S is the member type stored in content lists; T is the type used
     * for keys and group markers in the map.
     */
    private <T, S extends T> void setListeners(List<ValueFX> list, Function<Integer, S> keyMapper, Map<T, Set<T>> map, Function<MavenGroupChannelFX, T> mapValueMapper, Function<MavenGroupContent, List<S>> contentListMapper) {
        for (ValueFX valueFX : list) {
            InvalidationListener listener = observable -> readAssignment(valueFX, keyMapper, map, mapValueMapper, contentListMapper);
            WeakInvalidationListener weakListener = new WeakInvalidationListener(listener);
            assignmentListeners.put(valueFX, listener);
            weakAssignmentListeners.put(valueFX, weakListener);
            valueFX.valueProperty().addListener(weakListener);
        }
    }

    private <T, S extends T> void readAssignment(ValueFX valueFX, Function<Integer, S> keyMapper, Map<T, Set<T>> map, Function<MavenGroupChannelFX, T> mapValueMapper, Function<MavenGroupContent, List<S>> contentListMapper) {
        // Returns without touching the cleared maps once dispose has run.
        if (disposed) return;

        int assignment = valueFX.getValue(Integer.class);
        // The target ordinal, not the value's list position, selects the channel, delay or
        // equalizer this value belongs to.
        S key = keyMapper.apply(valueFX.getTargetOrdinal());
        // each set bit of the assignment value marks membership in the group with that index
        Set<T> set = new HashSet<>();
        // Example: assignment 5 has bits 0 and 2 set, so the set receives the mapped values of
        // group channels 0 and 2.
        for (int i = 0; i < 32; i++) {
            if (Bits.getBit(assignment, i) == 1) {
                set.add(mapValueMapper.apply(groupChannels.get(i)));
            }
        }
        // Removing the key when no bit is set keeps the map free of empty sets.
        if (set.isEmpty()) map.remove(key);
        else map.put(key, set);

        // Every group is visited so that groups whose bit was cleared drop the key; the contains
        // check stops a repeated invalidation from adding the key twice.
        groupContentMap.forEach((groupChannelFX, groupContent) -> {
            List<S> list = contentListMapper.apply(groupContent);
            if (set.contains(mapValueMapper.apply(groupChannelFX))) {
                if (!list.contains(key)) list.add(key);
            } else {
                list.remove(key);
            }
        });
    }

    public ValueFX getChannelAssignmentValueFX(ChannelFX channelFX) {
        return channelsToValuesMap.get(channelFX);
    }

    public MavenGroupContent getGroupContent(MavenGroupChannelFX groupChannelFX) {
        return groupContentMap.get(groupChannelFX);
    }

    private void doAssignment(ValueFX valueFX, int groupIndex, boolean value) {
        // Writes back the bitmask produced by Bits.setBit for groupIndex. Group contents are not
        // touched here and follow when the value's listener runs readAssignment.
        valueFX.setValue(Bits.setBit((Integer) valueFX.getValue(), groupIndex, value));
    }

    public void addToGroup(ChannelFX channelFX, int groupIndex, boolean add) {
        // Only channels registered in the constructor have a value; for any other channel the
        // lookup yields null.
        doAssignment(getChannelAssignmentValueFX(channelFX), groupIndex, add);
    }

    public void addToGroup(MavenFirEqualizerFacade equalizerFacade, int groupIndex, boolean add) {
        doAssignment(getEqAssignmentValueFX(equalizerFacade), groupIndex, add);
    }

    public void addToGroup(MavenDelayFacade delayFacade, int groupIndex, boolean add) {
        doAssignment(getDelayAssignmentValueFX(delayFacade), groupIndex, add);
    }

    @Override
    public void dispose() {
        // Proceeds only when beginDispose returns true.
        if (!beginDispose()) return;

        // Stopping the blinking task first, then clearing inducted mute on every channel it was
        // toggling, leaves no channel in the blinking state.
        if (!Objects.isNull(muteBlinkingTimerTask)) {
            muteBlinkingTimerTask.cancel();
            muteBlinkingTimerTask = null;
        }
        for (ChannelFX mutedChannel : mutedChannels) {
            mutedChannel.setInductedMute(false);
        }
        mutedChannels.clear();
        // Weak listeners are removed from each property before the strong references backing them
        // are dropped.
        weakAssignmentListeners.forEach((valueFX, weakListener) -> valueFX.valueProperty().removeListener(weakListener));
        weakAssignmentListeners.clear();
        assignmentListeners.clear();

        for (MavenGroupChannelFX groupChannel : groupChannels) {
            InvalidationListener muteListener = muteListeners.remove(groupChannel);
            if (!Objects.isNull(muteListener)) groupChannel.muteProperty().removeListener(muteListener);
            MavenGroupContent groupContent = groupContentMap.get(groupChannel);
            ObservableList<ChannelFX> channelsUnmodifiable = groupContent.getChannelsUnmodifiable();
            ListChangeListener<ChannelFX> removedChannelsListener = removedChannelsListeners.remove(groupChannel);
            if (!Objects.isNull(removedChannelsListener)) channelsUnmodifiable.removeListener(removedChannelsListener);
            InvalidationListener channelsInvalidationListener = channelsInvalidationListeners.remove(groupChannel);
            if (!Objects.isNull(channelsInvalidationListener)) channelsUnmodifiable.removeListener(channelsInvalidationListener);
            groupContent.getInternalChannels().clear();
            groupContent.getInternalDelays().clear();
            groupContent.getInternalEqs().clear();
        }
        muteListeners.clear();
        removedChannelsListeners.clear();
        channelsInvalidationListeners.clear();
        internalChannelsMap.clear();
        internalDelaysMap.clear();
        internalEqsMap.clear();
        channelsToValuesMap.clear();
        groupContentMap.clear();
    }

    private void onGroupChannelMuteChanged() {
        // The disposed check also covers the delayed RunOnce runnable if it runs after dispose.
        if (disposed) return;

        mutedChannels.clear();
        // Example: a channel in muted group 0 and unmuted group 1 is added by group 0 and skipped
        // by group 1, so it keeps blinking. With the mutes swapped, group 0 first clears its
        // inducted mute and group 1 then adds it.
        for (MavenGroupChannelFX groupChannel : groupChannels) {
            MavenGroupContent groupContent = groupContentMap.get(groupChannel);
            ObservableList<ChannelFX> contentChannels = groupContent.getChannelsUnmodifiable();
            if (groupChannel.isMute()) {
                mutedChannels.addAll(contentChannels);
            } else {
                for (ChannelFX contentChannel : contentChannels) {
                    if (!mutedChannels.contains(contentChannel)) {
                        contentChannel.setInductedMute(false);
                    }
                }
            }
        }
        if (!mutedChannels.isEmpty()) {
            // Only one task is kept; a recomputation while a task is running just changes the set
            // it iterates.
            if (Objects.isNull(muteBlinkingTimerTask)) {
                // toggles the inducted mute of all muted channels to make them blink
                muteBlinkingTimerTask = new TimerTask() {
                    private boolean flag = false;

                    @Override
                    public void run() {
                        if (disposed) return;

                        flag = !flag;
                        for (ChannelFX mutedChannel : mutedChannels) {
                            mutedChannel.setInductedMute(flag);
                        }
                    }
                };
                // The first run is immediate, then one every 500 ms, so a muted channel alternates
                // 500 ms inducted-muted and 500 ms not.
                GUIHelper.getTimer().schedule(muteBlinkingTimerTask, 0, 500);
            }
        } else if (!Objects.isNull(muteBlinkingTimerTask)) {
            muteBlinkingTimerTask.cancel();
            muteBlinkingTimerTask = null;
        }
    }

    @Override
    public IGroupContent getGroupContent(ChannelFX channelFX) {
        // Looks the channel up among the group channel keys, so only a group channel itself
        // returns content; any other channel gives null.
        return groupContentMap.get(channelFX);
    }

    public ValueFX getDelayAssignmentValueFX(MavenDelayFacade delayFacade) {
        // Uses the facade's number as an index into the flattened delay values, so numbering must
        // follow the list order built in the constructor.
        return groupAssignDelay.get(delayFacade.getNumber());
    }

    public ValueFX getEqAssignmentValueFX(MavenFirEqualizerFacade equalizerFacade) {
        // Same indexing as for delays, against the flattened equalizer values.
        return groupAssignEq.get(equalizerFacade.getNumber());
    }
}
