/*
 * Keeps, for each virtual device, the group membership of output and DSP channels, delays and FIR
 * equalizers in step with device assignment values whose bits each mark one group. The constructor
 * flattens the assignment values, pairs them with their targets, and subscribes to them, so that
 * any value change runs readAssignment, which rebuilds the owner-to-groups maps and each group's
 * content lists. addToGroup flips one bit in such a value, and that change flows back through the
 * same listener path. A second path watches each group channel's mute and content and makes the
 * channels of muted groups blink their induced mute indicator on a shared timer. dispose undoes
 * every subscription and clears the shared state.
 */
package pro.alvetro.directout.device.prodigyMP.facade.groups;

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
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPConstants;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPFlatMatrixBusFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public class ProdigyMPGroupsAssignmentFacade extends GroupAssignmentFacade {
    /**
     * One facade per virtual device, shared by all callers of getInstance; a ConcurrentHashMap
     * lets lookup and removal come from different threads.
     */
    private static final Map<VirtualDeviceFX, ProdigyMPGroupsAssignmentFacade> facadeMap = new ConcurrentHashMap<>();

    public static ProdigyMPGroupsAssignmentFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        // computeIfAbsent runs the constructor only on the first request for a device, so later
        // calls get the same facade and its listeners are registered once.
        return facadeMap.computeIfAbsent(virtualDeviceFX, ProdigyMPGroupsAssignmentFacade::new);
    }

    /**
     * Disposes the facade before dropping it from the map, so its listeners and timer are
     * released; for a device with no facade this does nothing.
     */
    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMPGroupsAssignmentFacade facade = facadeMap.get(virtualDeviceFX);
        if (facade != null) {
            facade.dispose();
            facadeMap.remove(virtualDeviceFX);
        }
    }

    /**
     * The next three maps hold the listeners added per group channel, so dispose can remove
     * exactly those instances.
     */
    private final Map<ProdigyMPGroupChannelFX, InvalidationListener> muteListeners = new HashMap<>();
    private final Map<ProdigyMPGroupChannelFX, ListChangeListener<ChannelFX>> removedChannelsListeners = new HashMap<>();
    private final Map<ProdigyMPGroupChannelFX, InvalidationListener> channelsInvalidationListeners = new HashMap<>();

    // Strong references keep the weak listeners alive while the facade exists
    private final Map<ValueFX, InvalidationListener> assignmentListeners = new HashMap<>();
    private final Map<ValueFX, WeakInvalidationListener> weakAssignmentListeners = new HashMap<>();
    /**
     * Channels that are currently muted through at least one muted group; rebuilt by
     * onGroupChannelMuteChanged and read by the blink timer on its own thread, hence the
     * concurrent key set.
     */
    private final Set<ChannelFX> mutedChannels;
    private TimerTask muteBlinkingTimerTask;
    /**
     * Maps each output or DSP channel to the value holding its group bits; used by addToGroup and
     * getChannelAssignmentValueFX.
     */
    private final Map<ChannelFX, ValueFX> channelsToValuesMap;
    private final List<ValueFX> groupAssignDelay;
    private final List<ValueFX> groupAssignEq;
    private final Map<ProdigyMPGroupChannelFX, ProdigyMPGroupContent> groupContentMap;
    private final List<ProdigyMPGroupChannelFX> groupChannels;
    /**
     * Number of groups, taken from the device constants; readAssignment tests exactly this many
     * low bit positions and indexes groupChannels with them.
     */
    private final int GROUPS;

    @SuppressWarnings("unchecked")
    private ProdigyMPGroupsAssignmentFacade(VirtualDeviceFX virtualDeviceFX) {
        GROUPS = virtualDeviceFX.getConstant(ProdigyMPConstants.GROUPS_NUMBER.name());
        // Each assignment entry is a list of maps; the values of all maps are flattened in
        // iteration order into one list per kind of target.
        List<ValueFX> groupAssignIo = ((List<Map<String, ValueFX>>)virtualDeviceFX.getValuesMap().get("group_assign_io"))
                .stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());
        List<ValueFX> groupAssignDsp = ((List<Map<String, ValueFX>>)virtualDeviceFX.getValuesMap().get("group_assign_dsp"))
                .stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());
        groupAssignDelay = ((List<Map<String, ValueFX>>)virtualDeviceFX.getValuesMap().get("group_assign_delay"))
                .stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());
        groupAssignEq = ((List<Map<String, ValueFX>>)virtualDeviceFX.getValuesMap().get("group_assign_eq"))
                .stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());

        groupContentMap = new HashMap<>();
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        groupChannels = dspFacade.getGroupChannels();
        groupChannels.forEach(groupChannelFX -> groupContentMap.put(groupChannelFX, new ProdigyMPGroupContent(virtualDeviceFX)));

        channelsToValuesMap = new HashMap<>();
        // Pairs assignment values with output channels by position: value i belongs to flattened
        // output channel i.
        for(int i = 0; i < groupAssignIo.size(); i++) {
            channelsToValuesMap.put((ChannelFX)virtualDeviceFX.getFlattenChannelOutList().get(i), groupAssignIo.get(i));
        }
        // DSP channels are listed as matrix bus masters, then flex channels, then summing busses;
        // that order is how position i in groupAssignDsp is matched to a channel.
        List<ChannelFX> dspChannels = new ArrayList<>();
        dspChannels.addAll(dspFacade.getMatricesFlat().stream()
                .flatMap(prodigyMPFlatMatrixFacade -> prodigyMPFlatMatrixFacade.getMatrixBusses().stream()
                        .map(ProdigyMPFlatMatrixBusFacade::getMaster)).collect(Collectors.toList()));
        dspChannels.addAll(dspFacade.getFlexChannels());
        dspChannels.addAll(dspFacade.getSummingBusses());
        for(int i = 0; i < groupAssignDsp.size(); i++) {
            channelsToValuesMap.put(dspChannels.get(i), groupAssignDsp.get(i));
        }

        // Channel assignments map group channels to themselves, while delay and equalizer
        // assignments map each group to its own delay or equalizer facade, so membership sets for
        // those hold facades rather than channels.
        setListeners(groupAssignIo, integer -> (ChannelFX)virtualDeviceFX.getFlattenChannelOutList().get(integer),
                internalChannelsMap, groupChannelFX -> groupChannelFX, ProdigyMPGroupContent::getInternalChannels);
        setListeners(groupAssignDsp, dspChannels::get, internalChannelsMap, groupChannelFX -> groupChannelFX,
                ProdigyMPGroupContent::getInternalChannels);
        setListeners(groupAssignDelay, integer -> (ProdigyMPDelayFacade)dspFacade.getDelays().get(integer),
                internalDelaysMap, ProdigyMPGroupChannelFX::getDelayFacade, ProdigyMPGroupContent::getInternalDelays);
        setListeners(groupAssignEq, integer -> (ProdigyMPFirEqualizerFacade)dspFacade.getFirEqualizers().get(integer),
                internalEqsMap, ProdigyMPGroupChannelFX::getEqualizerFacade, ProdigyMPGroupContent::getInternalEqs);

        mutedChannels = ConcurrentHashMap.newKeySet();
        for(ProdigyMPGroupChannelFX groupChannel : groupChannels) {
            InvalidationListener muteListener = observable -> onGroupChannelMuteChanged();
            muteListeners.put(groupChannel, muteListener);
            groupChannel.muteProperty().addListener(muteListener);

            ProdigyMPGroupContent groupContent = groupContentMap.get(groupChannel);
            ObservableList<ChannelFX> channelsUnmodifiable = groupContent.getChannelsUnmodifiable();
            // A channel taken out of a group loses its induced mute at once; if it still belongs
            // to another muted group, the next re-evaluation puts it back into the blinking set.
            ListChangeListener<ChannelFX> removedChannelsListener = c -> {
                while(c.next()) {
                    if(c.wasRemoved()) {
                        List<? extends ChannelFX> removed = c.getRemoved();
                        for(ChannelFX channelFX : removed) {
                            channelFX.setInductedMute(false);
                        }
                    }
                }
            };
            removedChannelsListeners.put(groupChannel, removedChannelsListener);
            channelsUnmodifiable.addListener(removedChannelsListener);

            // Debounced re-evaluation of the mute state when group content changes
            InvalidationListener channelsInvalidationListener = observable -> {
                // Every group shares one id, the facade's hash code, so content changes in several
                // groups within the 100 delay can collapse into one re-evaluation.
                RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        return ProdigyMPGroupsAssignmentFacade.this.hashCode();
                    }

                    @Override
                    public void run() {
                        ProdigyMPGroupsAssignmentFacade.this.onGroupChannelMuteChanged();
                    }
                }, 100);
            };
            channelsInvalidationListeners.put(groupChannel, channelsInvalidationListener);
            channelsUnmodifiable.addListener(channelsInvalidationListener);
        }
        // Sets the initial mute and blink state from the groups as they stand when construction
        // ends.
        onGroupChannelMuteChanged();
    }

    /**
     * Registers one weak listener per assignment value; the strong copy is kept in
     * assignmentListeners so it is not collected while the facade lives, and the weak copy is what
     * dispose removes.
     */
    private <T, S extends T>
    void setListeners(List<ValueFX> list, Function<Integer, S> keyMapper, Map<T, Set<T>> map,
                      Function<ProdigyMPGroupChannelFX, T> mapValueMapper,
                      Function<ProdigyMPGroupContent, List<S>> contentListMapper) {
        for(ValueFX valueFX : list) {
            InvalidationListener listener = observable -> readAssignment(valueFX, keyMapper, map,
                    mapValueMapper, contentListMapper);
            WeakInvalidationListener weakListener = new WeakInvalidationListener(listener);
            assignmentListeners.put(valueFX, listener);
            weakAssignmentListeners.put(valueFX, weakListener);
            valueFX.valueProperty().addListener(weakListener);
        }
    }

    /**
     * Rebuilds one target's memberships from its assignment value; the target comes from the
     * value's target ordinal, not from its list position.
     */
    private <T, S extends T>
    void readAssignment(ValueFX valueFX, Function<Integer, S> keyMapper, Map<T, Set<T>> map,
                        Function<ProdigyMPGroupChannelFX, T> mapValueMapper,
                        Function<ProdigyMPGroupContent, List<S>> contentListMapper) {
        // Listeners may still fire after dispose has cleared the maps; the flag stops them from
        // refilling them.
        if(disposed) {
            return;
        }
        // Each bit of the assignment value marks membership in one group
        int assignment = (Integer)valueFX.getValue();
        S key = keyMapper.apply(valueFX.getTargetOrdinal());
        Set<T> set = new HashSet<>();
        // For example, with GROUPS 4 and only bits 0 and 2 set, the set holds the mapped values of
        // group channels 0 and 2; higher bits are ignored.
        for(int i = 0; i < GROUPS; i++) {
            if(Bits.getBit(assignment, i) == 1) {
                set.add(mapValueMapper.apply(groupChannels.get(i)));
            }
        }
        // A target in no group is removed rather than stored with an empty set, so the map holds
        // only targets with at least one group.
        if(set.isEmpty()) {
            map.remove(key);
        } else {
            map.put(key, set);
        }

        // Brings every group's content list in line with the new set: added where the group is a
        // member and not yet listed, so no duplicates, and removed everywhere else.
        groupContentMap.forEach((groupChannelFX, prodigyMPGroupContent) -> {
            List<S> list = contentListMapper.apply(prodigyMPGroupContent);
            if(set.contains(mapValueMapper.apply(groupChannelFX))) {
                if(!list.contains(key)) {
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

    public ValueFX getEqAssignmentValueFX(ProdigyMPFirEqualizerFacade equalizerFacade) {
        // Delay and equalizer values are looked up by the facade's number as a position in the
        // flattened list, unlike channels, which go through channelsToValuesMap.
        return groupAssignEq.get(equalizerFacade.getNumber());
    }

    public ValueFX getDelayAssignmentValueFX(ProdigyMPDelayFacade delayFacade) {
        return groupAssignDelay.get(delayFacade.getNumber());
    }

    /**
     * Read-modify-write of a single bit: the other group bits keep their values, and setting the
     * value fires the listener that updates group contents.
     */
    private void doAssignment(ValueFX valueFX, int groupIndex, boolean value) {
        valueFX.setValue(Bits.setBit((int)valueFX.getValue(), groupIndex, value));
    }

    /**
     * A true add sets the bit for groupIndex and false clears it; the membership change itself is
     * made by readAssignment once the value changes.
     */
    public void addToGroup(ChannelFX channelFX, int groupIndex, boolean add) {
        doAssignment(getChannelAssignmentValueFX(channelFX), groupIndex, add);
    }

    public void addToGroup(ProdigyMPFirEqualizerFacade equalizerFacade, int groupIndex, boolean add) {
        doAssignment(getEqAssignmentValueFX(equalizerFacade), groupIndex, add);
    }

    public void addToGroup(ProdigyMPDelayFacade delayFacade, int groupIndex, boolean add) {
        doAssignment(getDelayAssignmentValueFX(delayFacade), groupIndex, add);
    }

    public void dispose() {
        // Teardown runs only when beginDispose returns true; otherwise the method returns without
        // releasing anything.
        if(!beginDispose()) {
            return;
        }
        // The blink timer is stopped first so it cannot set an induced mute again after the
        // channels below are reset.
        if(!Objects.isNull(muteBlinkingTimerTask)) {
            muteBlinkingTimerTask.cancel();
            muteBlinkingTimerTask = null;
        }
        for(ChannelFX mutedChannel : mutedChannels) {
            mutedChannel.setInductedMute(false);
        }
        mutedChannels.clear();
        // Weak listeners are detached before their strong references are dropped.
        weakAssignmentListeners.forEach((valueFX, weakListener) -> valueFX.valueProperty().removeListener(weakListener));
        weakAssignmentListeners.clear();
        assignmentListeners.clear();
        // Each group's listeners are removed before its internal lists are cleared, so any change
        // those clears cause reaches none of this facade's listeners.
        for(ProdigyMPGroupChannelFX groupChannel : groupChannels) {
            InvalidationListener muteListener = muteListeners.remove(groupChannel);
            if(!Objects.isNull(muteListener)) {
                groupChannel.muteProperty().removeListener(muteListener);
            }

            ProdigyMPGroupContent groupContent = groupContentMap.get(groupChannel);
            ObservableList<ChannelFX> channelsUnmodifiable = groupContent.getChannelsUnmodifiable();
            ListChangeListener<ChannelFX> removedChannelsListener = removedChannelsListeners.remove(groupChannel);
            if(!Objects.isNull(removedChannelsListener)) {
                channelsUnmodifiable.removeListener(removedChannelsListener);
            }

            InvalidationListener channelsInvalidationListener = channelsInvalidationListeners.remove(groupChannel);
            if(!Objects.isNull(channelsInvalidationListener)) {
                channelsUnmodifiable.removeListener(channelsInvalidationListener);
            }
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
     * Recomputes the muted set from scratch on every call, driven by mute changes directly and by
     * content changes through the debounced task.
     */
    private void onGroupChannelMuteChanged() {
        if(disposed) {
            return;
        }
        mutedChannels.clear();
        for(ProdigyMPGroupChannelFX groupChannel : groupChannels) {
            ObservableList<ChannelFX> contentChannels = groupContentMap.get(groupChannel).getChannelsUnmodifiable();
            if(groupChannel.isMute()) {
                mutedChannels.addAll(contentChannels);
            }
            else {
                // A channel of an unmuted group has its indicator cleared unless an earlier group
                // in the loop already marked it muted; a muted group later in the loop adds it
                // back, so membership in any muted group wins.
                for(ChannelFX contentChannel : contentChannels) {
                    if(!mutedChannels.contains(contentChannel)) {
                        contentChannel.setInductedMute(false);
                    }
                }
            }
        }
        // Channels muted through a group blink their induced mute indicator
        if(!mutedChannels.isEmpty()) {
            // Only one timer task runs at a time; while any channel stays muted, later calls reuse
            // it and the blinking set it reads is simply rebuilt.
            if(muteBlinkingTimerTask == null) {
                muteBlinkingTimerTask = new TimerTask() {
                    private boolean flag = false;
                    @Override
                    public void run() {
                        if(disposed) {
                            return;
                        }
                        // Toggling every 500 units, starting at once, makes the induced mute
                        // indicator alternate on and off for every channel in the set.
                        flag = !flag;
                        for(ChannelFX mutedChannel : mutedChannels) {
                            mutedChannel.setInductedMute(flag);
                        }
                    }
                };
                GUIHelper.getTimer().schedule(muteBlinkingTimerTask, 0, 500);
            }
        }
        else if(!Objects.isNull(muteBlinkingTimerTask)) {
            muteBlinkingTimerTask.cancel();
            muteBlinkingTimerTask = null;
        }
    }

    @Override
    public ProdigyMPGroupContent getGroupContent(ChannelFX channelFX) {
        return groupContentMap.get(channelFX);
    }
}
