/*
 * Tracks which DSP channels of one device are stereo-linked, and which of their level, mute and
 * four plugin slots follow each other. The state lives in device values that each hold a 32-bit
 * mask. The constructor gives every channel a (value index, bit index) address, and the level,
 * mute and plugin getters, bindings and setters read or flip that single bit. The link_enable
 * masks are not read on demand; listeners turn them into an observable channel-to-partner map.
 * setLinkEnabled and removeLink only write the mask, and the map follows through those listeners.
 * The copy and check methods then move settings across a linked pair.
 */
package pro.alvetro.directout.device.prodigyMP.facade.link;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPFlatMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMPLinkFacade {

    /**
     * One facade per device, created lazily by getInstance and dropped by deleteInstance; the map
     * is not synchronized.
     */
    private static final Map<VirtualDeviceFX, ProdigyMPLinkFacade> instances = new HashMap<>();

    public static ProdigyMPLinkFacade getInstance(final VirtualDeviceFX virtualDeviceFX) {
        return instances.computeIfAbsent(virtualDeviceFX, ProdigyMPLinkFacade::new);
    }

    public static void deleteInstance(final VirtualDeviceFX virtualDeviceFX) {
        instances.remove(virtualDeviceFX);
    }

    /**
     * Strong references to the enable listeners, which are registered only through weak wrappers;
     * without this set they could be garbage-collected and the link map would stop updating.
     */
    private final Set<Object> refs = new HashSet<>();
    /**
     * Channel to (index into a link value list, bit within that value's mask); a channel not in
     * this map makes every per-channel lookup below fail with a NullPointerException.
     */
    private final Map<ProdigyMPDspChannelFX, Pair<Integer, Integer>> channelToIndexMap;
    /**
     * Symmetric partner map built from the link_enable bits: when A links to B, B also links to A.
     * A channel that is not linked has no key.
     */
    private final ObservableMap<ProdigyMPDspChannelFX, ProdigyMPDspChannelFX> linkEnabledMap;
    private final List<ValueFX> linkEnable;
    private final List<ValueFX> linkLevel;
    private final List<ValueFX> linkMute;
    /**
     * Four mask lists, one per plugin slot, indexed by the pluginNumber argument (0 to 3).
     */
    private final List<List<ValueFX>> linkPlugin;

    private final VirtualDeviceFX virtualDeviceFX;

    private ProdigyMPLinkFacade(final VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        // Each group's nested value maps are flattened in iteration order, so list position is the
        // value index that channelToIndexMap refers to.
        linkEnable = virtualDeviceFX.getValuesMap().get("link_enable").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .collect(Collectors.toList());
        linkLevel = virtualDeviceFX.getValuesMap().get("link_level").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .collect(Collectors.toList());
        linkMute = virtualDeviceFX.getValuesMap().get("link_mute").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .collect(Collectors.toList());
        var linkPlugin1 = virtualDeviceFX.getValuesMap().get("link_plugin_1").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .collect(Collectors.toList());
        var linkPlugin2 = virtualDeviceFX.getValuesMap().get("link_plugin_2").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .collect(Collectors.toList());
        var linkPlugin3 = virtualDeviceFX.getValuesMap().get("link_plugin_3").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .collect(Collectors.toList());
        var linkPlugin4 = virtualDeviceFX.getValuesMap().get("link_plugin_4").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .collect(Collectors.toList());
        linkPlugin = new ArrayList<>();
        linkPlugin.add(linkPlugin1);
        linkPlugin.add(linkPlugin2);
        linkPlugin.add(linkPlugin3);
        linkPlugin.add(linkPlugin4);

        channelToIndexMap = new HashMap<>();
        final var dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        var dspChannels = new ArrayList<ProdigyMPDspChannelFX>();
        // Every matrix bus master, across all flat matrices, cut into blocks of 32, one block per
        // mask value.
        var mtxMasters = Lists.partition(dspFacade.getMatricesFlat().stream()
                .flatMap(prodigyMPFlatMatrixFacade -> prodigyMPFlatMatrixFacade.getMatrixBusses().stream()
                        .map(ProdigyMPFlatMatrixBusFacade::getMaster))
                .collect(Collectors.toList()), 32);
        var flexChannels = dspFacade.getFlexChannels();
        var summingBusses = dspFacade.getSummingBusses();

        // Each channel maps to (value index, bit index): matrix masters in blocks of 32,
        // then flex channels, then summing busses in the following block.
        int i;
        for (i = 0; i < mtxMasters.size(); i++) {
            var channels = mtxMasters.get(i);
            dspChannels.addAll(channels);
            for(int j = 0; j < channels.size(); j++) {
                channelToIndexMap.put(channels.get(j), new Pair(i, j));
            }
        }
        // After the loop i equals the number of master blocks, so flex channels start a fresh
        // value index even when the last master block is partial. With 40 masters (blocks of 32
        // and 8), flex channels get (2, j) and summing busses get (3, j).
        for (int j = 0; j < flexChannels.size(); j++) {
            channelToIndexMap.put(flexChannels.get(j), new Pair(i, j));
        }
        dspChannels.addAll(flexChannels);
        i++;
        for(int j = 0; j < summingBusses.size(); j++) {
            channelToIndexMap.put(summingBusses.get(j), new Pair(i, j));
        }
        // dspChannels ends up as masters, then flex channels, then summing busses; the enable
        // listener indexes it by ordinal * 32 + bit.
        dspChannels.addAll(summingBusses);

        linkEnabledMap = FXCollections.observableHashMap();
        for (var valueFX : linkEnable) {
            // A set bit links a channel with the next channel in its block of 32
            InvalidationListener listener = observable -> {
                final int ordinal = valueFX.getTargetOrdinal();
                final int value = (int) valueFX.getValue();
                // Only bits 0 to 30 are read, because bit b pairs channel b with channel b + 1 and
                // bit 31 would reach into the next block.
                for (int bit = 0; bit < 31; bit++) {
                    // Example: target ordinal 1 with bit 5 set pairs dspChannels[37] with
                    // dspChannels[38].
                    final int index = ordinal * 32 + bit;
                    final ProdigyMPDspChannelFX first = dspChannels.get(index);
                    final ProdigyMPDspChannelFX second = dspChannels.get(index + 1);
                    if (Bits.getBit(value, bit) == 1) {
                        linkEnabledMap.put(first, second);
                        linkEnabledMap.put(second, first);
                    } else {
                        // A cleared bit removes an entry only if it still points at this
                        // neighbour. So with bit 3 set and bit 4 clear, channel 4 keeps its link
                        // to channel 3. When two adjacent bits are both set, the higher bit is
                        // written last and wins for the shared middle channel.
                        if (Objects.equals(getLinkedChannel(first), second)) {
                            linkEnabledMap.remove(first);
                        }
                        if (Objects.equals(getLinkedChannel(second), first)) {
                            linkEnabledMap.remove(second);
                        }
                    }
                }
            };
            refs.add(listener);
            // Run once immediately so the map reflects the current masks before any change
            // arrives.
            listener.invalidated(null);
            valueFX.valueProperty().addListener(new WeakInvalidationListener(listener));
        }
    }

    /**
     * The binding depends only on the one mask value that holds this channel's bit, so it
     * recomputes whenever any bit in that value changes.
     */
    private BooleanBinding getLinkBinding(final ProdigyMPDspChannelFX channelFX, final List<ValueFX> list) {
        final var pair = channelToIndexMap.get(channelFX);
        final var valueFX = list.get(pair.getKey());
        return Bindings.createBooleanBinding(() -> Bits.getBit((int) valueFX.getValue(), pair.getVal()) == 1, valueFX.valueProperty());
    }

    private boolean isLink(final ProdigyMPDspChannelFX channelFX, final List<ValueFX> list) {
        final var pair = channelToIndexMap.get(channelFX);
        final var valueFX = list.get(pair.getKey());
        return Bits.getBit((int) valueFX.getValue(), pair.getVal()) == 1;
    }

    /**
     * Read-modify-write of the whole mask; only this channel's bit changes and the other 31
     * channels in the block keep their state.
     */
    private void setValueLinked(final ProdigyMPDspChannelFX channelFX, final List<ValueFX> list, final boolean value) {
        final var pair = channelToIndexMap.get(channelFX);
        final var valueFX = list.get(pair.getKey());
        valueFX.setValue(Bits.setBit((int) valueFX.getValue(), pair.getVal(), value));
    }

    public BooleanBinding getLevelLinkBinding(final ProdigyMPDspChannelFX channelFX) {
        return getLinkBinding(channelFX, linkLevel);
    }

    public boolean isLevelLink(final ProdigyMPDspChannelFX channelFX) {
        return isLink(channelFX, linkLevel);
    }

    public void setLevelLinked(final ProdigyMPDspChannelFX channelFX, final boolean linked) {
        setValueLinked(channelFX, linkLevel, linked);
    }

    public BooleanBinding getMuteLinkBinding(final ProdigyMPDspChannelFX channelFX) {
        return getLinkBinding(channelFX, linkMute);
    }

    public boolean isMuteLink(final ProdigyMPDspChannelFX channelFX) {
        return isLink(channelFX, linkMute);
    }

    public void setMuteLinked(final ProdigyMPDspChannelFX channelFX, final boolean linked) {
        setValueLinked(channelFX, linkMute, linked);
    }

    /**
     * pluginNumber must be 0 to 3, or the list lookup throws.
     */
    public BooleanBinding getPluginLinkBinding(final ProdigyMPDspChannelFX channelFX, final int pluginNumber) {
        return getLinkBinding(channelFX, linkPlugin.get(pluginNumber));
    }

    public boolean isPluginLink(final ProdigyMPDspChannelFX channelFX, final int pluginNumber) {
        return isLink(channelFX, linkPlugin.get(pluginNumber));
    }

    public void setPluginLinked(final ProdigyMPDspChannelFX channelFX, final int pluginNumber, final boolean linked) {
        setValueLinked(channelFX, linkPlugin.get(pluginNumber), linked);
    }

    public ObservableMap<ProdigyMPDspChannelFX, ProdigyMPDspChannelFX> getLinksEnabled() {
        return linkEnabledMap;
    }

    public ProdigyMPDspChannelFX getLinkedChannel(final ProdigyMPDspChannelFX channel) {
        return linkEnabledMap.get(channel);
    }

    /**
     * Expects the channel to be linked; the pair is returned with the lower channel number first.
     */
    public List<ProdigyMPDspChannelFX> getOrderedLinkedGroup(final ProdigyMPDspChannelFX channel) {
        return createOrderedLinkedGroup(channel, getLinkedChannel(channel));
    }

    private List<ProdigyMPDspChannelFX> createOrderedLinkedGroup(final ProdigyMPDspChannelFX first, final ProdigyMPDspChannelFX second) {
        final var list = new ArrayList<ProdigyMPDspChannelFX>();
        list.add(first);
        list.add(second);
        // Orders the pair by channel number, so the first element is the one whose bit carries the
        // enable flag; a null member makes this sort fail.
        list.sort(Comparator.comparingInt(FacadeChannelFX::getNumber));
        return list;
    }

    public boolean isLinkEnabled(final ProdigyMPDspChannelFX channelFX) {
        return linkEnabledMap.containsKey(channelFX);
    }

    /**
     * Only the mask changes here; linkEnabledMap is updated afterwards by the value listener.
     */
    public void setLinkEnabled(final ProdigyMPDspChannelFX first, final ProdigyMPDspChannelFX second) {
        setEnableToValueFX(first, second, true);
    }

    /**
     * The channel must currently be linked, because its partner is looked up from the map and a
     * null partner breaks the ordering step.
     */
    public void removeLink(final ProdigyMPDspChannelFX first) {
        setEnableToValueFX(first, getLinkedChannel(first), false);
    }

    /**
     * The flag sits in the bit of the lower-numbered channel, matching the listener, where bit b
     * links index b with b + 1.
     */
    private void setEnableToValueFX(final ProdigyMPDspChannelFX first, final ProdigyMPDspChannelFX second, final boolean value) {
        final var orderedGroup = createOrderedLinkedGroup(first, second);
        final var pair = channelToIndexMap.get(orderedGroup.get(0));
        var valueFX = linkEnable.get(pair.getKey());
        valueFX.setValue(Bits.setBit((int) valueFX.getValue(), pair.getVal(), value));
    }

    /**
     * The number of plugin slots copied is taken from the master's linked-flag list.
     */
    public void copyAllParameters(final ProdigyMPDspChannelFX master, final ProdigyMPDspChannelFX... slaves) {
        copyLevel(master, slaves);
        copyMute(master, slaves);
        for (int i = 0; i < master.getPluginsLinkedUnmodifiable().size(); i++) {
            copyPlugin(i, master, slaves);
        }
    }

    /**
     * Only slaves whose level-link flag is set are changed; the meter source is copied together
     * with the level.
     */
    public void copyLevel(final ProdigyMPDspChannelFX master, final ProdigyMPDspChannelFX... slaves) {
        for (var slave : slaves) {
            if (slave.isLevelLinked()) {
                slave.setLevel(master.getLevel());
                slave.setMeterSource(master.getMeterSource());
            }
        }
    }

    public void copyMute(final ProdigyMPDspChannelFX master, final ProdigyMPDspChannelFX... slaves) {
        for (var slave : slaves) {
            if (slave.isMuteLinked()) {
                slave.setMute(master.isMute());
            }
        }
    }

    /**
     * The master's plugin facade is resolved once and reused for every slave.
     */
    public void copyPlugin(final int pluginIdx, final ProdigyMPDspChannelFX master, final ProdigyMPDspChannelFX... slaves) {
        final var dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        final var masterInsertPointFacade = (ProdigyMPInsertPointFacade) master.getPluginsUnmodifiable().get(pluginIdx);
        final PluginFacade masterFacade = dspFacade.getPluginFacadeFromReference(masterInsertPointFacade.getReference());
        for (var slave : slaves) {
            if (slave.isPluginLinked(pluginIdx)) {
                // Unlink while copying so the changes are not mirrored back
                slave.setPluginLinked(pluginIdx, false);
                master.setPluginLinked(pluginIdx, false);
                final var slaveInsertPointFacade = (ProdigyMPInsertPointFacade) slave.getPluginsUnmodifiable().get(pluginIdx);
                final PluginFacade slaveFacade = dspFacade.getPluginFacadeFromReference(slaveInsertPointFacade.getReference());
                slaveFacade.copyFromPlugin(masterFacade);
                // Bypass is copied separately because it lives on the insert point, not on the
                // plugin facade.
                slaveInsertPointFacade.setBypass(masterInsertPointFacade.isBypass());
                slave.setPluginLinked(pluginIdx, true);
                master.setPluginLinked(pluginIdx, true);
            }
        }
    }

    /**
     * A slot pair can be linked only when both references exist and share a type that is neither
     * external nor empty.
     */
    public boolean arePluginsLinkable(final PluginReference first, final PluginReference second) {
        if (first == null || second == null) {
            return false;
        }
        if (first.getType() != second.getType()) {
            return false;
        }
        if (first.getType() == ProdigyMPData.PluginType.EXTERNAL.getCode()) {
            return false;
        }
        if (first.getType() == ProdigyMPData.PluginType.EMPTY.getCode()) {
            return false;
        }
        return true;
    }

    /**
     * Runs on the JavaFX thread. For each slot of the partner channel, it clears the plugin link
     * on both channels when the two plugins cannot be linked, and switches the partner's dynamics
     * plugin out of stereo.
     */
    public void checkLinks(final ProdigyMPDspChannelFX channelFX) {
        ThreadHelper.moveToFXThread(() -> {
            final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
            if (isLinkEnabled(channelFX)) {
                ProdigyMPDspChannelFX linkedChannel = getLinkedChannel(channelFX);
                var pluginsUnmodifiable = linkedChannel.getPluginsUnmodifiable();
                // The loop bound comes from the partner's slot count but also indexes this
                // channel's slots, so both channels need at least that many slots.
                for (int i = 0; i < pluginsUnmodifiable.size(); i++) {
                    PluginReference cReference = ((ProdigyMPInsertPointFacade) channelFX.getPluginsUnmodifiable().get(i)).getReference();
                    PluginReference lReference = ((ProdigyMPInsertPointFacade) pluginsUnmodifiable.get(i)).getReference();
                    if (!arePluginsLinkable(cReference, lReference)) {
                        final var lFacade = dspFacade.getPluginFacadeFromReference(lReference);
                        channelFX.setPluginLinked(i, false);
                        linkedChannel.setPluginLinked(i, false);
                        // Only dynamics-type facades have a stereo mode to turn off; other plugin
                        // types are only unlinked.
                        if (lFacade instanceof DynamicFacade) {
                            ((DynamicFacade) lFacade).setStereo(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Applies an action to the plugin facade in the same slot of the partner channel, but only
     * when the two channels are linked and that slot's link flag is set on the partner.
     */
    public <T extends PluginFacade<?>> void applyToLinkedPlugin(final T pluginFacade, final Consumer<T> action) {
        final ProdigyMPLinkFacade linkHelper = this;
        final var dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        // A plugin facade that is not assigned to any channel gives null here, and nothing
        // happens.
        final ProdigyMPDspChannelFX channelFX = dspFacade.getPluginToChannelMap().get(pluginFacade);
        if (channelFX != null) {
            // Re-checks linkability for the owning channel, which may clear the slot links tested
            // below.
            linkHelper.checkLinks(channelFX);
            final int pluginIndex = channelFX.getPluginIndex(pluginFacade);
            if (linkHelper.isLinkEnabled(channelFX)) {
                final ProdigyMPDspChannelFX linkedChannel = linkHelper.getLinkedChannel(channelFX);
                if (linkedChannel.getPluginsLinkedUnmodifiable().get(pluginIndex).get()) {
                    // Unchecked cast: the partner's facade is assumed to be the same type as the
                    // given one, which linkability only guarantees through matching plugin types.
                    T facade = (T) dspFacade.getPluginFacadeFromReference(((ProdigyMPInsertPointFacade) linkedChannel.getPluginsUnmodifiable().get(pluginIndex)).getReference());
                    if (facade != null) {
                        action.accept(facade);
                    }
                }
            }
        }
    }
}
