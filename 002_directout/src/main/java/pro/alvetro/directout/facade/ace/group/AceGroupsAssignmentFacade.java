/*
 * Keeps group membership of IO channels, DSP channels, delays and FIR EQs in step with device
 * values in which each bit marks one group. The constructor flattens the four assignment value
 * lists, creates one AceGroupContent per group channel, maps each IO and DSP channel to its value,
 * and installs listeners. A value change runs readAssignment, which rewrites the inherited maps
 * and every group's content lists. Mute changes and content changes rebuild the set of muted
 * members, which a timer task makes blink. addToGroup writes single bits back into the values, and
 * dispose resets inducted mute and empties all state.
 */
package pro.alvetro.directout.facade.ace.group;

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
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public class AceGroupsAssignmentFacade extends GroupAssignmentFacade {

    /**
     * Every listener added is stored per group channel or per value, so dispose can remove exactly
     * the instances it registered.
     */
    private final Map<AceGroupChannelFX, InvalidationListener> muteListeners = new HashMap<>();
    private final Map<AceGroupChannelFX, ListChangeListener<ChannelFX>> removedChannelsListeners = new HashMap<>();
    private final Map<AceGroupChannelFX, InvalidationListener> channelsInvalidationListeners = new HashMap<>();
    private final Map<ValueFX, InvalidationListener> assignmentListeners = new HashMap<>();
    private final Map<ValueFX, WeakInvalidationListener> weakAssignmentListeners = new HashMap<>();
    /**
     * A concurrent set because the timer task iterates it on the timer's thread while
     * onGroupChannelMuteChanged clears and refills it.
     */
    private final Set<ChannelFX> mutedChannels;
    private TimerTask muteBlinkingTimerTask;
    private final List<ValueFX> groupAssignDelay;
    private final List<ValueFX> groupAssignEq;
    /**
     * One content object per group channel, created in the constructor and emptied only by
     * dispose.
     */
    private final Map<AceGroupChannelFX, AceGroupContent> groupContentMap;
    private final List<AceGroupChannelFX> groupChannels;

    /**
     * Holds assignment values for IO and DSP channels only; delays and EQs are found by number
     * instead.
     */
    private final Map<ChannelFX, ValueFX> channelsToValuesMap;
    public AceGroupsAssignmentFacade(VirtualDeviceFX virtualDeviceFX,
                                     List<AceGroupChannelFX> groupChannels,
                                     List<AceOutputChannelFX> outputChannels,
                                     List<AceOutputChannelFX> phonesChannels,
                                     List<AceDelayFacade> delays,
                                     List<AceFirEqualizerFacade> firEqs,
                                     List<AceMatrixMasterChannelFX> mtxMasters,
                                     List<AceFlexChannelFX> flexChannels,
                                     List<AceSummingBusChannelFX> summingBusses) {
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        // Each row's map values are flattened in row order; if a key is absent, get returns null
        // and the stream call throws.
        List<ValueFX> groupAssignIo = valuesMap.get("group_assign_io").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .toList();
        List<ValueFX> groupAssignDsp = valuesMap.get("group_assign_dsp").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .toList();
        groupAssignDelay = valuesMap.get("group_assign_delay").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .toList();
        groupAssignEq = valuesMap.get("group_assign_eq").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .collect(Collectors.toList());
        groupContentMap = new HashMap<>();
        this.groupChannels = groupChannels;
        groupChannels.forEach(groupChannelFX -> groupContentMap.put(groupChannelFX, new AceGroupContent(virtualDeviceFX)));
        channelsToValuesMap = new HashMap<>();
        // IO assignment values cover the output channels first, then the phones channels
        for (int i = 0; i < groupAssignIo.size(); i++) {
            AceOutputChannelFX channel;
            if (i < outputChannels.size()) {
                channel = outputChannels.get(i);
            } else {
                // For example, with 8 outputs, value index 9 maps to phones index 1; more values
                // than outputs plus phones throws an index error.
                int phonesIdx = i - outputChannels.size();
                channel = phonesChannels.get(phonesIdx);
            }
            channelsToValuesMap.put(channel, groupAssignIo.get(i));
        }
        // The order masters, flex, summing busses must match the order of the DSP assignment
        // values, since index i pairs with value i.
        List<ChannelFX> dspChannels = new ArrayList<>();
        dspChannels.addAll(mtxMasters);
        dspChannels.addAll(flexChannels);
        dspChannels.addAll(summingBusses);
        for (int i = 0; i < groupAssignDsp.size(); i++) {
            channelsToValuesMap.put(dspChannels.get(i), groupAssignDsp.get(i));
        }

        // Channels store themselves in group sets, while delays and EQs store the group's own
        // delay or EQ facade, so each map compares like with like.
        setListeners(groupAssignIo
                , outputChannels::get
                , internalChannelsMap
                , groupChannelFX -> groupChannelFX, AceGroupContent::getInternalChannels);
        setListeners(groupAssignDsp
                , dspChannels::get
                , internalChannelsMap
                , groupChannelFX -> groupChannelFX, AceGroupContent::getInternalChannels);
        setListeners(groupAssignDelay
                , delays::get
                , internalDelaysMap
                , AceGroupChannelFX::getDelayFacade, AceGroupContent::getInternalDelays);
        setListeners(groupAssignEq
                , firEqs::get
                , internalEqsMap
                , AceGroupChannelFX::getEqualizerFacade, AceGroupContent::getInternalEqs);
        mutedChannels = ConcurrentHashMap.newKeySet();

        for (AceGroupChannelFX groupChannel : groupChannels) {
            // Any group's mute change rebuilds the whole muted set, since a channel can belong to
            // several groups.
            InvalidationListener muteListener = observable -> onGroupChannelMuteChanged();
            muteListeners.put(groupChannel, muteListener);
            groupChannel.muteProperty().addListener(muteListener);
            AceGroupContent groupContent = groupContentMap.get(groupChannel);
            ObservableList<ChannelFX> channelsUnmodifiable = groupContent.getChannelsUnmodifiable();
            // A channel leaving a group gets inducted mute cleared, so it does not keep the last
            // blink state.
            ListChangeListener<ChannelFX> removedChannelsListener = c -> {
                while (c.next()) {
                    if (c.wasRemoved()) {
                        List<? extends ChannelFX> removed = c.getRemoved();
                        for (ChannelFX channelFX : removed) {
                            channelFX.setInductedMute(false);
                        }
                    }
                }
            };
            removedChannelsListeners.put(groupChannel, removedChannelsListener);
            channelsUnmodifiable.addListener(removedChannelsListener);
            InvalidationListener channelsInvalidationListener = observable ->
                    RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                        @Override
                        public Integer getRunOnceRunnableId() {
                            return AceGroupsAssignmentFacade.this.hashCode();
                        }

                        @Override
                        public void run() {
                            // The submitted task may run after dispose, so it checks the flag
                            // first.
                            if (disposed) {
                                return;
                            }
                            onGroupChannelMuteChanged();
                        }
                    }, 100L);
            channelsInvalidationListeners.put(groupChannel, channelsInvalidationListener);
            channelsUnmodifiable.addListener(channelsInvalidationListener);
        }
        // Runs once at the end so groups that are muted when the facade is built start blinking.
        onGroupChannelMuteChanged();
    }

    /**
     * Registers one listener per value; only the weak wrapper goes on the property. No initial
     * read happens here, so a value's membership is applied only after its next change.
     */
    private <T, S extends T> void setListeners(List<ValueFX> list,
                                               Function<Integer, S> keyMapper,
                                               Map<T, Set<T>> map,
                                               Function<AceGroupChannelFX, T> mapValueMapper,
                                               Function<AceGroupContent, List<S>> contentListMapper) {
        for (ValueFX valueFX : list) {
            InvalidationListener listener = observable -> readAssignment(valueFX, keyMapper, map, mapValueMapper, contentListMapper);
            WeakInvalidationListener weakListener = new WeakInvalidationListener(listener);
            // strong reference keeps the weak listener alive until dispose
            assignmentListeners.put(valueFX, listener);
            weakAssignmentListeners.put(valueFX, weakListener);
            valueFX.valueProperty().addListener(weakListener);
        }
    }

    private <T, S extends T> void readAssignment(ValueFX valueFX,
                                                 Function<Integer, S> keyMapper,
                                                 Map<T, Set<T>> map,
                                                 Function<AceGroupChannelFX, T> mapValueMapper,
                                                 Function<AceGroupContent, List<S>> contentListMapper) {
        if (disposed) {
            return;
        }
        // The value is read as an Integer, so a non-integer value fails on the cast.
        int assignment = (Integer) valueFX.getValue(Integer.class);
        // The value's target ordinal selects the channel, delay or EQ the value belongs to.
        S key = keyMapper.apply(valueFX.getTargetOrdinal());
        Set<T> set = new HashSet<>();
        // each bit of the assignment value marks membership in the group with that index
        for (int i = 0; i < 32; i++) {
            if (Bits.getBit(assignment, i) == 1) {
                // Example: assignment 5 (binary 101) adds groups 0 and 2; a set bit beyond the
                // last group channel throws an index error.
                set.add(mapValueMapper.apply(groupChannels.get(i)));
            }
        }
        // An empty set removes the key, so the map only holds keys in at least one group.
        if (set.isEmpty()) {
            map.remove(key);
        } else {
            map.put(key, set);
        }
        // Every group's list is updated: changing 5 to 4 removes the key from group 0's list and
        // keeps it in group 2's.
        groupContentMap.forEach((groupChannelFX, groupContent) -> {
            List<S> list = contentListMapper.apply(groupContent);
            if (set.contains(mapValueMapper.apply(groupChannelFX))) {
                // The contains check stops a repeated value event from adding the key twice.
                if (!list.contains(key)) {
                    list.add(key);
                }
            } else {
                list.remove(key);
            }
        });
    }

    public ValueFX getChannelAssignmentValueFX(ChannelFX channelFX) {
        return channelsToValuesMap.get(channelFX);
    }

    public AceGroupContent getGroupContent(AceGroupChannelFX groupChannelFX) {
        return groupContentMap.get(groupChannelFX);
    }

    private void doAssignment(ValueFX valueFX, int groupIndex, boolean value) {
        // Only the bit at groupIndex changes, keeping other memberships; value 5 with groupIndex 1
        // and true becomes 7.
        valueFX.setValue(Bits.setBit(((Integer) valueFX.getValue()).intValue(), groupIndex, value));
    }

    public void addToGroup(ChannelFX channelFX, int groupIndex, boolean add) {
        // Only channels given a value in the constructor have one; any other channel gets null
        // here.
        doAssignment(getChannelAssignmentValueFX(channelFX), groupIndex, add);
    }

    public void addToGroup(AceFirEqualizerFacade equalizerFacade, int groupIndex, boolean add) {
        doAssignment(getEqAssignmentValueFX(equalizerFacade), groupIndex, add);
    }

    public void addToGroup(AceDelayFacade delayFacade, int groupIndex, boolean add) {
        doAssignment(getDelayAssignmentValueFX(delayFacade), groupIndex, add);
    }

    /**
     * Proceeds only when beginDispose returns true; the blink task is cancelled first so it stops
     * toggling before inducted mute is reset.
     */
    public void dispose() {
        if (!beginDispose()) {
            return;
        }
        if (!Objects.isNull(muteBlinkingTimerTask)) {
            muteBlinkingTimerTask.cancel();
            muteBlinkingTimerTask = null;
        }
        for (ChannelFX mutedChannel : mutedChannels) {
            mutedChannel.setInductedMute(false);
        }
        mutedChannels.clear();
        // Weak listeners are removed from the properties before the strong references are dropped.
        weakAssignmentListeners.forEach(((valueFX, weakListener) -> valueFX.valueProperty().removeListener(weakListener)));
        weakAssignmentListeners.clear();
        assignmentListeners.clear();
        for (AceGroupChannelFX groupChannel : groupChannels) {
            InvalidationListener muteListener = muteListeners.remove(groupChannel);
            if (!Objects.isNull(muteListener)) {
                groupChannel.muteProperty().removeListener(muteListener);
            }
            AceGroupContent groupContent = groupContentMap.get(groupChannel);
            ObservableList<ChannelFX> channelsUnmodifiable = groupContent.getChannelsUnmodifiable();
            ListChangeListener<ChannelFX> removedChannelsListener = removedChannelsListeners.remove(groupChannel);
            if (!Objects.isNull(removedChannelsListener)) {
                channelsUnmodifiable.removeListener(removedChannelsListener);
            }
            InvalidationListener channelsInvalidationListener = channelsInvalidationListeners.remove(groupChannel);
            if (!Objects.isNull(channelsInvalidationListener)) {
                channelsUnmodifiable.removeListener(channelsInvalidationListener);
            }
            // The lists are cleared after their listeners are gone, so clearing triggers no
            // removal callback or recompute.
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

    /**
     * Rebuilds the muted set from scratch: a channel in any muted group ends up in it, while
     * channels of unmuted groups get inducted mute cleared unless an earlier group already added
     * them.
     */
    private void onGroupChannelMuteChanged() {
        if (disposed) {
            return;
        }
        mutedChannels.clear();
        for (AceGroupChannelFX groupChannel : groupChannels) {
            AceGroupContent groupContent = groupContentMap.get(groupChannel);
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
            // At most one blink task exists; it is created when the first member becomes muted and
            // cancelled once none are.
            if (muteBlinkingTimerTask == null) {
                // toggles the inducted mute of all muted members to make them blink
                muteBlinkingTimerTask = new TimerTask() {
                    private boolean flag = false;
                    @Override
                    public void run() {
                        if (disposed) {
                            return;
                        }
                        flag = !flag;
                        for (ChannelFX mutedChannel : mutedChannels) {
                            mutedChannel.setInductedMute(flag);
                        }
                    }
                };
                // Delay 0 and period 500 ms: the first run sets inducted mute on, then each run
                // flips it, giving one on/off cycle per second.
                GUIHelper.getTimer().schedule(muteBlinkingTimerTask, 0L, 500L);
            }
        } else if (muteBlinkingTimerTask != null) {
            muteBlinkingTimerTask.cancel();
            muteBlinkingTimerTask = null;
        }
    }

    @Override
    public IGroupContent getGroupContent(ChannelFX channelFX) {
        // Looks the channel up as a group channel key, so it returns null for any channel that is
        // not a group channel.
        return groupContentMap.get(channelFX);
    }

    public ValueFX getDelayAssignmentValueFX(AceDelayFacade delayFacade) {
        // The delay's number indexes the flattened delay values directly, so numbering must follow
        // the value order.
        return groupAssignDelay.get(delayFacade.getNumber());
    }

    public ValueFX getEqAssignmentValueFX(AceFirEqualizerFacade equalizerFacade) {
        return groupAssignEq.get(equalizerFacade.getNumber());
    }

}
