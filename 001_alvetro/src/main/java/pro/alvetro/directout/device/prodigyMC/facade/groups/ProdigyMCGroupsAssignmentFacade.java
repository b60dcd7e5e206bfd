/*
 * Tracks, per device, which output channels and summing buses belong to each group, and mirrors
 * group mutes onto their members. Each channel's membership is a bitmask held in a ValueFX. A
 * listener on that value rebuilds the channel's group set and reconciles every group's content
 * list. Changes to any content list or to a group channel's mute state rerun
 * onGroupChannelMuteChanged. That method collects members of muted groups and blinks their
 * inducted mute on a timer. Instances are cached per device, and deleteInstance disposes one and
 * drops it from the cache.
 */
package pro.alvetro.directout.device.prodigyMC.facade.groups;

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
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCSumBusChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public class ProdigyMCGroupsAssignmentFacade extends GroupAssignmentFacade {

    /**
     * 32 * 9 = 288: the summing bus assignments start this far into the flattened DSP assignment
     * list and span 32 entries.
     */
    private final static int SUM_BUS_OFFSET = 32 * 9;

    /**
     * One facade per device; computeIfAbsent on a ConcurrentHashMap creates it atomically per key,
     * so concurrent getInstance calls for a device share one instance.
     */
    private static final Map<VirtualDeviceFX, ProdigyMCGroupsAssignmentFacade> facadeMap = new ConcurrentHashMap<>();

    public static ProdigyMCGroupsAssignmentFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        return facadeMap.computeIfAbsent(virtualDeviceFX, ProdigyMCGroupsAssignmentFacade::new);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {

        // Disposes before removing, so a later getInstance for the same device builds a fresh
        // facade rather than returning a disposed one; an unknown device is ignored.
        ProdigyMCGroupsAssignmentFacade facade = facadeMap.get(virtualDeviceFX);
        if (facade != null) {
            facade.dispose();
            facadeMap.remove(virtualDeviceFX);
        }
    }

    /**
     * The listener maps keep each registered listener so dispose can remove that exact instance
     * from its property or list.
     */
    private final Map<ProdigyMCGroupChannelFX, InvalidationListener> muteListeners;
    private final Map<ProdigyMCGroupChannelFX, ListChangeListener<ChannelFX>> removedChannelsListeners;
    private final Map<ProdigyMCGroupChannelFX, InvalidationListener> channelsInvalidationListeners;
    /**
     * Strong references to the assignment lambdas. The value properties hold only the weak
     * wrappers, so without this map the lambdas could be garbage collected and assignment changes
     * would stop arriving.
     */
    private final Map<ValueFX, InvalidationListener> assignmentListeners;
    private final Map<ValueFX, WeakInvalidationListener> weakAssignmentListeners;
    /**
     * Members of currently muted groups. It is a concurrent set because the blinking TimerTask
     * iterates it on the timer thread while onGroupChannelMuteChanged clears and refills it.
     */
    private final Set<ChannelFX> mutedChannels;

    private TimerTask muteBlinkingTimerTask;
    private final Map<ProdigyMCGroupChannelFX, ProdigyMCGroupContent> groupContentMap;

    private final List<ProdigyMCGroupChannelFX> groupChannels;
    private final int GROUPS = 16;

    /**
     * Maps each channel to its group bitmask value for addToGroup; outputs are paired with IO
     * values by position, summing buses with the 32 sliced DSP values.
     */
    private final Map<ChannelFX, ValueFX> channelsToValuesMap;

    @SuppressWarnings("unchecked")
    private ProdigyMCGroupsAssignmentFacade(VirtualDeviceFX virtualDeviceFX) {

        muteListeners = new HashMap<>();
        removedChannelsListeners = new HashMap<>();
        channelsInvalidationListeners = new HashMap<>();
        assignmentListeners = new HashMap<>();
        weakAssignmentListeners = new HashMap<>();

        // Flattens the per-entry maps in order into one list; position i is paired with the i-th
        // channel of the device's flattened output list.
        List<ValueFX> groupAssignIo = ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("group_assign_io")).stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .collect(Collectors.toList());

        // only the summing bus part of the DSP assignments is used
        List<ValueFX> groupAssignDsp = ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("group_assign_dsp")).stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .collect(Collectors.toList())
                .subList(SUM_BUS_OFFSET, SUM_BUS_OFFSET + 32);

        groupContentMap = new HashMap<>();

        // Every group gets its own content before any listener is set, since readAssignment and
        // onGroupChannelMuteChanged look contents up by group channel.
        groupChannels = ProdigyMCDspFacade.getInstance(virtualDeviceFX).getGroupChannels();
        groupChannels.forEach(groupChannelFX -> groupContentMap.put(groupChannelFX, new ProdigyMCGroupContent(virtualDeviceFX)));

        List<ProdigyMCSumBusChannelFX> dspChannels = ProdigyMCDspFacade.getInstance(virtualDeviceFX).getSummingBusses();

        channelsToValuesMap = new HashMap<>();

        for (int i = 0; i < groupAssignIo.size(); i++) {
            channelsToValuesMap.put(virtualDeviceFX.getFlattenChannelOutList().get(i), groupAssignIo.get(i));
        }
        for (int i = 0; i < dspChannels.size(); i++) {
            channelsToValuesMap.put(dspChannels.get(i), groupAssignDsp.get(i));
        }

        // For IO values, the value's target ordinal is used directly as an index into the
        // flattened output list.
        setListeners(groupAssignIo, integer -> virtualDeviceFX.getFlattenChannelOutList().get(integer), internalChannelsMap, groupChannelFX -> groupChannelFX, ProdigyMCGroupContent::getInternalChannels);
        // Subtracting 9 * 32 turns a DSP value's target ordinal into a bus index; for example,
        // ordinal 290 maps to summing bus 2. Both calls record each channel's set of groups in
        // internalChannelsMap.
        setListeners(groupAssignDsp, index -> (ProdigyMCSumBusChannelFX) dspChannels.get(index - 9 * 32), internalChannelsMap, groupChannelFX -> groupChannelFX, ProdigyMCGroupContent::getInternalChannels);

        mutedChannels = ConcurrentHashMap.newKeySet();

        for (ProdigyMCGroupChannelFX groupChannel : groupChannels) {

            // Toggling a group's mute recomputes the muted member set immediately, without the
            // delay used for content changes.
            InvalidationListener muteListener = observable -> onGroupChannelMuteChanged();
            muteListeners.put(groupChannel, muteListener);
            groupChannel.muteProperty().addListener(muteListener);

            ProdigyMCGroupContent groupContent = groupContentMap.get(groupChannel);
            ObservableList<ChannelFX> channelsUnmodifiable = groupContent.getChannelsUnmodifiable();
            // Clears the inducted mute of any channel that leaves this group, so a removed member
            // does not stay stuck mid-blink. If it still belongs to another muted group, the next
            // recomputation adds it back to mutedChannels.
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

            // Content changes go to the run-once executor with a 100 ms delay. Every group's
            // listener submits under the same id, taken from this facade's hashCode.
            InvalidationListener channelsInvalidationListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                @Override
                public Integer getRunOnceRunnableId() {
                    return ProdigyMCGroupsAssignmentFacade.this.hashCode();
                }

                @Override
                public void run() {
                    ProdigyMCGroupsAssignmentFacade.this.onGroupChannelMuteChanged();
                }
            }, 100L);
            channelsInvalidationListeners.put(groupChannel, channelsInvalidationListener);
            channelsUnmodifiable.addListener(channelsInvalidationListener);
        }
        // An initial pass reflects group mute states that are already set at construction.
        onGroupChannelMuteChanged();
    }

    /**
     * Registers one weak listener per assignment value. Each change calls readAssignment with the
     * same mappers, so IO and DSP values share the logic but resolve their keys differently.
     */
    private <T, S extends T> void setListeners(List<ValueFX> list, Function<Integer, S> keyMapper, Map<T, Set<T>> map, Function<ProdigyMCGroupChannelFX, T> mapValueMapper, Function<ProdigyMCGroupContent, List<S>> contentListMapper) {
        for (ValueFX valueFX : list) {
            InvalidationListener listener = observable -> readAssignment(valueFX, keyMapper, map, mapValueMapper, contentListMapper);
            WeakInvalidationListener weakListener = new WeakInvalidationListener(listener);
            assignmentListeners.put(valueFX, listener);
            weakAssignmentListeners.put(valueFX, weakListener);
            valueFX.valueProperty().addListener(weakListener);
        }
    }

    private <T, S extends T> void readAssignment(ValueFX valueFX, Function<Integer, S> keyMapper, Map<T, Set<T>> map, Function<ProdigyMCGroupChannelFX, T> mapValueMapper, Function<ProdigyMCGroupContent, List<S>> contentListMapper) {
        if (disposed) {
            return;
        }
        // The value is a bitmask in which bit i set means membership in group channel i. Only bits
        // 0 to 15 are read. Example: 5 sets bits 0 and 2, so the key joins the first and third
        // group channels and leaves all others.
        int assignment = (int) valueFX.getValue();
        S key = keyMapper.apply(valueFX.getTargetOrdinal());
        Set<T> set = new HashSet<>();
        for (int i = 0; i < GROUPS; i++) {
            if (Bits.getBit(assignment, i) == 1) {
                set.add(mapValueMapper.apply(groupChannels.get(i)));
            }
        }
        // A channel that belongs to no group is dropped from the map rather than kept with an
        // empty set.
        if (set.isEmpty()) {
            map.remove(key);
        } else {
            map.put(key, set);
        }

        // Every group's content is reconciled, not only the groups whose bits changed. Groups in
        // the set gain the key once; all others drop it, and removing an absent key changes
        // nothing.
        groupContentMap.forEach((groupChannelFX, prodigyMPGroupContent) -> {
            List<S> list = contentListMapper.apply(prodigyMPGroupContent);
            if (set.contains(mapValueMapper.apply(groupChannelFX))) {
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

    /**
     * Sets or clears bit groupIndex of the channel's mask. The value listener then runs
     * readAssignment, so membership changes flow through the value rather than through the content
     * lists directly.
     */
    private void doAssignment(ValueFX valueFX, int groupIndex, boolean value) {
        valueFX.setValue(Bits.setBit((int) valueFX.getValue(), groupIndex, value));
    }

    public void addToGroup(ChannelFX channelFX, int groupIndex, boolean add) {
        doAssignment(getChannelAssignmentValueFX(channelFX), groupIndex, add);
    }

    @Override
    public void dispose() {
        if (beginDispose()) {

            // The timer is cancelled first so it cannot set inducted mute again after the loop
            // below clears it.
            if (!Objects.isNull(muteBlinkingTimerTask)) {
                muteBlinkingTimerTask.cancel();
                muteBlinkingTimerTask = null;
            }

            for (ChannelFX mutedChannel : mutedChannels) {
                mutedChannel.setInductedMute(false);
            }

            mutedChannels.clear();

            weakAssignmentListeners.forEach((valueFX, weakListener) -> valueFX.valueProperty().removeListener(weakListener));
            weakAssignmentListeners.clear();
            assignmentListeners.clear();

            // Each content view's listeners are removed before its internal list is cleared, so
            // clearing fires neither the removal callback nor the delayed recompute.
            for (ProdigyMCGroupChannelFX groupChannel : groupChannels) {
                InvalidationListener muteListener = muteListeners.remove(groupChannel);
                if (!Objects.isNull(muteListener)) {
                    groupChannel.muteProperty().removeListener(muteListener);
                }

                ProdigyMCGroupContent groupContent = groupContentMap.get(groupChannel);
                ObservableList<ChannelFX> channelsUnmodifiable = groupContent.getChannelsUnmodifiable();

                ListChangeListener<ChannelFX> removedChannelsListener = removedChannelsListeners.remove(groupChannel);
                if (!Objects.isNull(removedChannelsListener)) {
                    channelsUnmodifiable.removeListener(removedChannelsListener);
                }

                InvalidationListener channelsInvalidationListener = channelsInvalidationListeners.remove(groupChannel);
                if (!Objects.isNull(channelsInvalidationListener)) {
                    channelsUnmodifiable.removeListener(channelsInvalidationListener);
                }

                groupContent.getInternalChannels().clear();
            }

            muteListeners.clear();
            removedChannelsListeners.clear();
            channelsInvalidationListeners.clear();

            internalChannelsMap.clear();
            channelsToValuesMap.clear();
            groupContentMap.clear();
        }
    }

    private void onGroupChannelMuteChanged() {
        if (disposed) {
            return;
        }
        // The set is rebuilt from scratch on each call. Channels of unmuted groups get inducted
        // mute cleared, unless an earlier muted group already collected them. A channel cleared
        // here is still added back if a later group in the loop is muted.
        mutedChannels.clear();
        for (ProdigyMCGroupChannelFX groupChannel : groupChannels) {
            ObservableList<ChannelFX> contentChannels = groupContentMap.get(groupChannel).getChannelsUnmodifiable();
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
            // A blinking task is created only when none is running, so repeated recomputations
            // keep a single task; with no muted members the task is cancelled and cleared.
            if (muteBlinkingTimerTask == null) {
                // channels of muted groups blink their inducted mute state
                muteBlinkingTimerTask = new TimerTask() {
                    // Flips on every run, so muted members alternate: the first run at delay 0
                    // sets inducted mute to true, then it toggles every 500 ms.
                    private boolean flag = false;

                    @Override
                    public void run() {
                        if (ProdigyMCGroupsAssignmentFacade.this.disposed) {
                            return;
                        }
                        flag = !flag;
                        for (ChannelFX mutedChannel : mutedChannels) {
                            mutedChannel.setInductedMute(flag);
                        }
                    }
                };
                GUIHelper.getTimer().schedule(muteBlinkingTimerTask, 0, 500);
            }
        } else {
            if (!Objects.isNull(muteBlinkingTimerTask)) {
                muteBlinkingTimerTask.cancel();
                muteBlinkingTimerTask = null;
            }
        }
    }

    /**
     * Keyed by group channel; any other channel, or any channel after dispose, yields null.
     */
    public IGroupContent getGroupContent(ChannelFX channelFX) {
        return groupContentMap.get(channelFX);
    }
}
