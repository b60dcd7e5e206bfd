/*
 * Keeps group membership of channels and delays in step with the device's group assignment values,
 * and makes members of muted groups blink their induced mute. The constructor flattens three value
 * lists from the device values map and pairs each value with a channel or delay by position. It
 * then puts a weak listener on every value, and on each change the value's 32-bit mask is decoded
 * into a set of groups. That set is stored in the inherited internal maps and mirrored into each
 * group's content lists. Group mute changes and content changes rebuild the set of muted channels,
 * which a repeating timer task toggles. dispose detaches all listeners and clears all state.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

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

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public class ProdigyMXGroupsAssignmentFacade extends GroupAssignmentFacade
{
    /**
     * Each listener instance is kept per group channel so that dispose can remove exactly the one
     * that was added.
     */
    private final Map<ProdigyMXGroupChannelFX, InvalidationListener> muteListeners = new HashMap<>();
    private final Map<ProdigyMXGroupChannelFX, ListChangeListener<ChannelFX>> removedChannelsListeners = new HashMap<>();
    private final Map<ProdigyMXGroupChannelFX, InvalidationListener> channelsInvalidationListeners = new HashMap<>();
    /**
     * Only the weak wrapper is registered on a value's property, so this map holds the strong
     * reference that keeps each lambda alive; dropping an entry would let its listener be
     * collected and stop reacting.
     */
    private final Map<ValueFX, InvalidationListener> assignmentListeners = new HashMap<>();
    private final Map<ValueFX, WeakInvalidationListener> weakAssignmentListeners = new HashMap<>();
    /**
     * A concurrent key set, because the timer task iterates it while onGroupChannelMuteChanged
     * clears and refills it.
     */
    private final Set<ChannelFX> mutedChannels;
    /**
     * Null while no blinking task is scheduled.
     */
    private TimerTask muteBlinkingTimerTask;
    /**
     * Indexed directly by delay number in getDelayAssignmentValueFX.
     */
    private final List<ValueFX> groupAssignDelay;
    /**
     * Position i in groupChannels stands for bit i of every assignment mask.
     */
    private final Map<ProdigyMXGroupChannelFX, ProdigyMXGroupContent> groupContentMap;
    private final List<ProdigyMXGroupChannelFX> groupChannels;
    private final Map<ChannelFX, ValueFX> channelsToValuesMap;

    ProdigyMXGroupsAssignmentFacade(VirtualDeviceFX virtualDeviceFX, List<ProdigyMXGroupChannelFX> groupChannels, List<ProdigyMXOutputChannelFX> outputChannels, List<ProdigyMXOutputChannelFX> phonesChannels, List<ProdigyMXDelayFacade> delays, List<ProdigyMXMatrixMasterChannelFX> mtxMasters, List<ProdigyMXFlexChannelFX> flexChannels, List<ProdigyMXSummingBusChannelFX> summingBusses)
    {
        super();

        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        // Each map in the list is flattened and the results are concatenated in list order, so a
        // value's position in the flat list is the index used to pair it with a channel or delay.
        final List<ValueFX> groupAssignIo = valuesMap.get("group_assign_io").stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).toList();
        final List<ValueFX> groupAssignDsp = valuesMap.get("group_assign_dsp").stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).toList();
        groupAssignDelay = valuesMap.get("group_assign_delay").stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).toList();

        groupContentMap = new HashMap<>();
        this.groupChannels = groupChannels;
        groupChannels.forEach(groupChannelFX -> groupContentMap.put(groupChannelFX, new ProdigyMXGroupContent(virtualDeviceFX)));

        // channels to values
        channelsToValuesMap = new HashMap<>();

        for (int i = 0; i < groupAssignIo.size(); i++)
        {
            final ProdigyMXOutputChannelFX channel;

            // Indices past the output channels continue into the phones channels; for example, i =
            // 1665 goes to phones channel 1.
            if (i < outputChannels.size())
            {
                channel = outputChannels.get(i);
            }
            else
            {
                // values past the output channels belong to the phones channels
                int phonesIdx = i - 1664;
                channel = phonesChannels.get(phonesIdx);
            }

            channelsToValuesMap.put(channel, groupAssignIo.get(i));
        }

        // DSP values pair with masters first, then flex channels, then summing busses, so this
        // order must match the order of the values.
        final List<ChannelFX> dspChannels = new ArrayList<>();
        dspChannels.addAll(mtxMasters);
        dspChannels.addAll(flexChannels);
        dspChannels.addAll(summingBusses);

        for (int i = 0; i < groupAssignDsp.size(); i++)
        {
            channelsToValuesMap.put(dspChannels.get(i), groupAssignDsp.get(i));
        }

        // IO and DSP values both feed internalChannelsMap with the group channel as mapped value;
        // delays feed internalDelaysMap with the group's delay facade.
        setListeners(groupAssignIo, outputChannels::get, internalChannelsMap, groupChannelFX -> groupChannelFX, ProdigyMXGroupContent::getInternalChannels);
        setListeners(groupAssignDsp, dspChannels::get, internalChannelsMap, groupChannelFX -> groupChannelFX, ProdigyMXGroupContent::getInternalChannels);
        setListeners(groupAssignDelay, delays::get, internalDelaysMap, ProdigyMXGroupChannelFX::getDelayFacade, ProdigyMXGroupContent::getInternalDelays);

        // Created before the listeners and before the final call below, which all use it.
        mutedChannels = ConcurrentHashMap.newKeySet();

        for (ProdigyMXGroupChannelFX groupChannel : groupChannels)
        {
            final InvalidationListener muteListener = observable -> onGroupChannelMuteChanged();
            muteListeners.put(groupChannel, muteListener);
            groupChannel.muteProperty().addListener(muteListener);

            final ProdigyMXGroupContent groupContent = groupContentMap.get(groupChannel);

            final ObservableList<ChannelFX> channelsUnmodifiable = groupContent.getChannelsUnmodifiable();

            // Channels that leave a group have their induced mute cleared at once, so a channel
            // removed mid-blink does not stay in the on state.
            final ListChangeListener<ChannelFX> removedChannelsListener = c ->
            {
                while (c.next())
                {
                    if (c.wasRemoved())
                    {
                        final List<? extends ChannelFX> removed = c.getRemoved();

                        for (ChannelFX channelFX : removed)
                        {
                            channelFX.setInductedMute(false);
                        }
                    }
                }
            };
            removedChannelsListeners.put(groupChannel, removedChannelsListener);
            channelsUnmodifiable.addListener(removedChannelsListener);


            // Content changes are not handled inline; they are submitted to the shared run-once
            // executor with a delay of 100, and every group uses the same id, this facade's hash
            // code.
            final InvalidationListener channelsInvalidationListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable()
                    {
                        @Override
                        public Integer getRunOnceRunnableId()
                        {
                            return ProdigyMXGroupsAssignmentFacade.this.hashCode();
                        }

                        @Override
                        public void run()
                        {
                            onGroupChannelMuteChanged();
                        }
                    }, 100);
            channelsInvalidationListeners.put(groupChannel, channelsInvalidationListener);
            channelsUnmodifiable.addListener(channelsInvalidationListener);
        }

        // Runs once at construction so groups that are already muted start blinking.
        onGroupChannelMuteChanged();
    }

    /**
     * S is the concrete item type (channel or delay facade) used as key and in the content lists;
     * T is the wider type stored in the map. Nothing here reads the current values; readAssignment
     * runs only when a value is invalidated.
     */
    private <T, S extends T> void setListeners(List<ValueFX> list, Function<Integer, S> keyMapper, Map<T, Set<T>> map, Function<ProdigyMXGroupChannelFX, T> mapValueMapper, Function<ProdigyMXGroupContent, List<S>> contentListMapper)
    {
        for (ValueFX valueFX : list)
        {
            final InvalidationListener listener = observable -> readAssignment(valueFX, keyMapper, map, mapValueMapper, contentListMapper);

            final WeakInvalidationListener weakListener = new WeakInvalidationListener(listener);

            assignmentListeners.put(valueFX, listener);
            weakAssignmentListeners.put(valueFX, weakListener);

            valueFX.valueProperty().addListener(weakListener);
        }
    }

    /**
     * The key is looked up from the value's target ordinal at change time, and bit i of the value
     * marks membership in group i.
     */
    private <T, S extends T> void readAssignment(ValueFX valueFX, Function<Integer, S> keyMapper, Map<T, Set<T>> map, Function<ProdigyMXGroupChannelFX, T> mapValueMapper, Function<ProdigyMXGroupContent, List<S>> contentListMapper)
    {
        if (disposed)
        {
            return;
        }

        final int assignment = (int) valueFX.getValue();

        final S key = keyMapper.apply(valueFX.getTargetOrdinal());

        final Set<T> set = new HashSet<>();

        // For example, an assignment of 5 (binary 101) sets bits 0 and 2, so the set holds the
        // mapped values of group channels 0 and 2.
        for (int i = 0; i < 32; i++)
        {
            if (Bits.getBit(assignment, i) == 1)
            {
                set.add(mapValueMapper.apply(groupChannels.get(i)));
            }
        }

        // An item with no groups is removed rather than stored with an empty set.
        if (set.isEmpty())
        {
            map.remove(key);
        }
        else
        {
            map.put(key, set);
        }

        // Every group's content list is updated. The key is added once if the group is in the set
        // and removed otherwise, so a cleared bit also takes the item out of that group.
        groupContentMap.forEach((groupChannelFX, groupContent) ->
        {
            final List<S> list = contentListMapper.apply(groupContent);

            if (set.contains(mapValueMapper.apply(groupChannelFX)))
            {
                if (!list.contains(key))
                {
                    list.add(key);
                }
            }
            else
            {
                list.remove(key);
            }
        });
    }

    /**
     * Returns null for any channel that the constructor did not pair with a value.
     */
    public ValueFX getChannelAssignmentValueFX(ChannelFX channelFX)
    {
        return channelsToValuesMap.get(channelFX);
    }

    public ProdigyMXGroupContent getGroupContent(ProdigyMXGroupChannelFX groupChannelFX)
    {
        return groupContentMap.get(groupChannelFX);
    }

    /**
     * Changes a single bit and leaves the others as they are. For example, value 1 with group 3
     * set to true becomes 9. Writing the value fires its listener, which runs readAssignment and
     * updates the content lists.
     */
    private void doAssignment(ValueFX valueFX, int groupIndex, boolean value)
    {
        valueFX.setValue(Bits.setBit((int) valueFX.getValue(), groupIndex, value));
    }

    @Override
    public void addToGroup(ChannelFX channelFX, int groupIndex, boolean add)
    {
        doAssignment(getChannelAssignmentValueFX(channelFX), groupIndex, add);
    }

    public void addToGroup(ProdigyMXDelayFacade delayFacade, int groupIndex, boolean add)
    {
        final ValueFX valueFX = getDelayAssignmentValueFX(delayFacade);

        doAssignment(valueFX, groupIndex, add);
    }

    @Override
    public void dispose()
    {
        // Returns without touching any state when beginDispose returns false.
        if (!beginDispose())
        {
            return;
        }

        // The timer is cancelled before induced mutes are cleared, so a pending tick cannot switch
        // them back on.
        if (!Objects.isNull(muteBlinkingTimerTask))
        {
            muteBlinkingTimerTask.cancel();
            muteBlinkingTimerTask = null;
        }

        for (ChannelFX mutedChannel : mutedChannels)
        {
            mutedChannel.setInductedMute(false);
        }
        mutedChannels.clear();

        // The weak wrappers are removed from the properties first; only then are the strong
        // listeners released.
        weakAssignmentListeners.forEach((valueFX, weakListener) ->valueFX.valueProperty().removeListener(weakListener));
        weakAssignmentListeners.clear();

        assignmentListeners.clear();

        // The listener instances are taken out of their maps so that the exact instances
        // registered in the constructor are the ones removed.
        for (ProdigyMXGroupChannelFX groupChannel : groupChannels)
        {
            final InvalidationListener muteListener = muteListeners.remove(groupChannel);

            if (!Objects.isNull(muteListener))
            {
                groupChannel.muteProperty().removeListener(muteListener);
            }

            final ProdigyMXGroupContent groupContent = groupContentMap.get(groupChannel);

            final ObservableList<ChannelFX> channelsUnmodifiable = groupContent.getChannelsUnmodifiable();

            final ListChangeListener<ChannelFX> removedChannelsListener = removedChannelsListeners.remove(groupChannel);

            if (!Objects.isNull(removedChannelsListener))
            {
                channelsUnmodifiable.removeListener(removedChannelsListener);
            }

            final InvalidationListener channelsInvalidationListener = channelsInvalidationListeners.remove(groupChannel);

            if (!Objects.isNull(channelsInvalidationListener))
            {
                channelsUnmodifiable.removeListener(channelsInvalidationListener);
            }

            groupContent.getInternalChannels().clear();
            groupContent.getInternalDelays().clear();
        }

        muteListeners.clear();
        removedChannelsListeners.clear();
        channelsInvalidationListeners.clear();

        internalChannelsMap.clear();
        internalDelaysMap.clear();
        channelsToValuesMap.clear();
        groupContentMap.clear();
    }

    /**
     * Rebuilds the muted set from scratch on each call from the current mute state of all groups.
     */
    private void onGroupChannelMuteChanged()
    {
        if (disposed)
        {
            return;
        }

        mutedChannels.clear();

        for (ProdigyMXGroupChannelFX groupChannel : groupChannels)
        {
            final ObservableList<ChannelFX> contentChannels = groupContentMap.get(groupChannel).getChannelsUnmodifiable();

            if (groupChannel.isMute())
            {
                mutedChannels.addAll(contentChannels);
            }
            else
            {
                // A channel in an unmuted group is cleared unless an earlier muted group already
                // added it. If a later group that contains it is muted, the channel is added back
                // and blinks again on the next tick, so group order decides only the moment it is
                // cleared.
                for (ChannelFX contentChannel : contentChannels)
                {
                    if (!mutedChannels.contains(contentChannel))
                    {
                        contentChannel.setInductedMute(false);
                    }
                }
            }
        }

        if (!mutedChannels.isEmpty())
        {
            // A new task is scheduled only when none is running. It starts at once and repeats
            // every 500 ms.
            if (muteBlinkingTimerTask == null)
            {
                muteBlinkingTimerTask = new TimerTask()
                {
                    // A single flag is shared by all muted channels, so they blink in step, each
                    // tick alternating on and off.
                    private boolean flag = false;

                    @Override
                    public void run()
                    {
                        if (disposed)
                        {
                            return;
                        }

                        flag = !flag;

                        for (ChannelFX mutedChannel : mutedChannels)
                        {
                            mutedChannel.setInductedMute(flag);
                        }
                    }
                };

                GUIHelper.getTimer().schedule(muteBlinkingTimerTask, 0, 500);
            }
        }
        else if (!Objects.isNull(muteBlinkingTimerTask))
        {
            muteBlinkingTimerTask.cancel();
            muteBlinkingTimerTask = null;
        }
    }

    /**
     * Only a group channel key finds content here; any other channel yields null.
     */
    public IGroupContent getGroupContent(ChannelFX channelFX)
    {
        return groupContentMap.get(channelFX);
    }

    /**
     * The delay number is used directly as the index into the flattened delay values.
     */
    public ValueFX getDelayAssignmentValueFX(ProdigyMXDelayFacade delayFacade)
    {
        return groupAssignDelay.get(delayFacade.getNumber());
    }
}
