/*
 * Keeps a device's channel-link state in step between packed integer parameters and the channel
 * objects. The constructor collects the link_enable, link_level, link_mute and four link_plugin
 * value lists. It gives every matrix master, flex channel and summing bus a (parameter index, bit)
 * position, and it listens to the link_enable values to keep an observable map of linked pairs up
 * to date. The getters and setters read or flip single bits. Writing an enable bit changes the
 * pair map only through that listener. Higher-level methods link or unlink two channels, copy
 * level, mute and plugin settings from a master to its slaves, and clear plugin links whose plugin
 * types do not match.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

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
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.plugin.ProdigyMXInsertPointFacade;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The unchecked warnings come from the raw Pair built in the constructor and from the cast to T in
 * applyToLinkedPlugin.
 */
@SuppressWarnings("unchecked")
public class ProdigyMXLinkFacade {
    /**
     * Holds strong references to the enable listeners. Each listener is registered only through a
     * WeakInvalidationListener, so without this set it could be garbage-collected and the link map
     * would stop updating.
     */
    private final Set<Object> refs = new HashSet<>();

    /**
     * Maps each DSP channel to (index into a link parameter list, bit position). The same position
     * is used for the enable, level, mute and plugin lists.
     */
    private final Map<ProdigyMXDspChannelFX, Pair<Integer, Integer>> channelToIndexMap;


    // Мапа в которой хранятся включенные линки.
    private final ObservableMap<ProdigyMXDspChannelFX, ProdigyMXDspChannelFX> linkEnabledMap;

    //Списки параметр-интов в которых хранятся значения, отвечающие за разные типы линков.
    // Каждый бит в int кодирует одно из 32ух значений.
    private final List<ValueFX> linkEnable;
    private final List<ValueFX> linkLevel;
    private final List<ValueFX> linkMute;

    /**
     * One list per plugin slot, in the order link_plugin_1 to link_plugin_4. The index given to
     * the plugin methods picks among them, so it must be 0 to 3.
     */
    private final List<List<ValueFX>> linkPlugin;

    /**
     * Used to reach the device's facade instance when plugin facades must be resolved from
     * references.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    ProdigyMXLinkFacade(VirtualDeviceFX virtualDeviceFX, ProdigyMXDspFacade dspFacade) {
        this.virtualDeviceFX = virtualDeviceFX;
        // Each key maps to a list of maps. Flattening keeps the list order and each map's own
        // iteration order. If the key is absent, get returns null and the stream call throws.
        this.linkEnable = virtualDeviceFX.getValuesMap().get("link_enable").stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());
        this.linkLevel = virtualDeviceFX.getValuesMap().get("link_level").stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());
        this.linkMute = virtualDeviceFX.getValuesMap().get("link_mute").stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());

        List<ValueFX> linkPlugin1 = virtualDeviceFX.getValuesMap().get("link_plugin_1").stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());
        List<ValueFX> linkPlugin2 = virtualDeviceFX.getValuesMap().get("link_plugin_2").stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());
        List<ValueFX> linkPlugin3 = virtualDeviceFX.getValuesMap().get("link_plugin_3").stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());
        List<ValueFX> linkPlugin4 = virtualDeviceFX.getValuesMap().get("link_plugin_4").stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());
        linkPlugin = new ArrayList<>();
        linkPlugin.add(linkPlugin1);
        linkPlugin.add(linkPlugin2);
        linkPlugin.add(linkPlugin3);
        linkPlugin.add(linkPlugin4);

        //Собираю мапу в которой хранится связь канала и соответсвующих ему параметра и бита внутри, который можно вызвать.
        this.channelToIndexMap = new HashMap<>();
        // заполняю все мапы каналов ( чтобы можно было получить по номеру канал )
        List<ProdigyMXDspChannelFX> internalDSPChannels = new ArrayList<>();
        // The combined list holds matrix masters, then flex channels, then summing busses. The
        // enable listener indexes into exactly this order.
        List<ProdigyMXMatrixMasterChannelFX> mtxMasters = dspFacade.getMatrixMasters();
        List<ProdigyMXFlexChannelFX> flexChannels = dspFacade.getFlexChannels();
        List<ProdigyMXSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        internalDSPChannels.addAll(mtxMasters);
        internalDSPChannels.addAll(flexChannels);
        internalDSPChannels.addAll(summingBusses);
        // Each group takes two consecutive parameter slots: the first is for positions 0 to 31 and
        // the second for positions from 32 on. Masters use slots 0/1, flex channels 2/3 and
        // summing busses 4/5. For example, flex channel j=5 maps to (2, 5) and j=40 maps to (3,
        // 40). The bit stored is the group position j itself, not j minus 32.
        int startIndex = 0;
        for (int j = 0; j < mtxMasters.size(); j++) {
            final int key = j < 32 ? startIndex : startIndex + 1;
            this.channelToIndexMap.put(mtxMasters.get(j), new Pair(key, j));
        }
        startIndex = startIndex + 2;
        for (int j = 0; j < flexChannels.size(); j++) {
            final int key = j < 32 ? startIndex : startIndex + 1;
            this.channelToIndexMap.put(flexChannels.get(j), new Pair(key, j));
        }
        startIndex = startIndex + 2;
        for (int j = 0; j < summingBusses.size(); j++) {
            final int key = j < 32 ? startIndex : startIndex + 1;
            this.channelToIndexMap.put(summingBusses.get(j), new Pair(key, j));
        }

        // Filled only by the listeners below. Every enabled link appears twice, once under each
        // channel.
        this.linkEnabledMap = FXCollections.observableHashMap();
        for (final ValueFX valueFX : this.linkEnable) {
            InvalidationListener listener = observable -> {
                // The parameter's ordinal picks a 64-channel block of the combined list, and
                // integer division makes ordinals 0 and 1 share block 0. For example, ordinal 2 or
                // 3 gives base 64, so bit 5 pairs combined entries 69 and 70.
                int ordinal = valueFX.getTargetOrdinal();
                int value = valueFX.getValue(Integer.class);
                int SIZE_LISTS = 64;
                // Bits 0 to 62 are examined, because each pair needs a following channel. Indexes
                // past the end of the combined list are skipped.
                for (int i = 0; i < SIZE_LISTS - 1; i++) {
                    int index = ordinal / 2 * SIZE_LISTS + i;
                    if (index >= internalDSPChannels.size()) continue;
                    ProdigyMXDspChannelFX first = internalDSPChannels.get(index);
                    ProdigyMXDspChannelFX second = internalDSPChannels.get(index + 1);
                    // A set bit stores the pair in both directions so either channel finds its
                    // partner. A clear bit removes an entry only while it still points at this
                    // exact neighbour, so a link that a different bit made for the same channel is
                    // left in place.
                    if (Bits.getBit(value, i) == 1) {
                        this.linkEnabledMap.put(first, second);
                        this.linkEnabledMap.put(second, first);
                    } else {
                        ProdigyMXDspChannelFX channel2 = getLinkedChannel(first);
                        if (Objects.equals(channel2, second)) {
                            this.linkEnabledMap.remove(first);
                        }
                        ProdigyMXDspChannelFX channel3 = getLinkedChannel(second);
                        if (Objects.equals(channel3, first)) {
                            this.linkEnabledMap.remove(second);
                        }
                    }
                }
            };
            // Calling the listener once right away fills the map from the current device values
            // before any change arrives.
            refs.add(listener);
            listener.invalidated(null);
            valueFX.valueProperty().addListener(new WeakInvalidationListener(listener));
        }
    }

    /**
     * The binding depends on the whole parameter holding this channel's bit. It therefore
     * recomputes when any neighbour's bit changes, but only its own bit decides the result. The
     * channel must be one registered in the constructor; otherwise pair is null and getKey throws.
     */
    private BooleanBinding getLinkBinding(ProdigyMXDspChannelFX channelFX, List<ValueFX> list) {
        final var pair = this.channelToIndexMap.get(channelFX);
        final ValueFX valueFX = list.get(pair.getKey());
        return Bindings.createBooleanBinding(() -> {
            final Integer value = valueFX.getValue(Integer.class);
            return Bits.isBit(value, pair.getVal());
        }, valueFX.valueProperty());
    }

    private boolean isLink(ProdigyMXDspChannelFX channelFX, List<ValueFX> list) {
        final var pair = this.channelToIndexMap.get(channelFX);
        final ValueFX valueFX = list.get(pair.getKey());
        final Integer value = valueFX.getValue(Integer.class);
        return Bits.isBit(value, pair.getVal());
    }

    /**
     * This is a read-modify-write of the shared integer. Only this channel's bit changes, and the
     * other channels' bits in the same parameter are written back as they were.
     */
    private void setValueLinked(ProdigyMXDspChannelFX channelFX, List<ValueFX> list, boolean value) {
        var pair = this.channelToIndexMap.get(channelFX);
        ValueFX valueFX = list.get(pair.getKey());
        final Integer origin = valueFX.getValue(Integer.class);
        int toSet = Bits.setBit(origin, pair.getVal(), value);
        valueFX.setValue(toSet);
    }

    //-----------------------------------------------------------------------------------------------------          Level
    public BooleanBinding getLevelLinkBinding(ProdigyMXDspChannelFX channelFX) {
        return getLinkBinding(channelFX, this.linkLevel);
    }

    public boolean isLevelLink(ProdigyMXDspChannelFX channelFX) {
        return isLink(channelFX, this.linkLevel);
    }

    public void setLevelLinked(ProdigyMXDspChannelFX channelFX, boolean value) {
        setValueLinked(channelFX, this.linkLevel, value);
    }

    //-----------------------------------------------------------------------------------------------------          Mute
    public BooleanBinding getMuteLinkBinding(ProdigyMXDspChannelFX channelFX) {
        return getLinkBinding(channelFX, this.linkMute);
    }

    public boolean isMuteLink(ProdigyMXDspChannelFX channelFX) {
        return isLink(channelFX, this.linkMute);
    }

    public void setMuteLinked(ProdigyMXDspChannelFX channelFX, boolean value) {
        setValueLinked(channelFX, this.linkMute, value);
    }

    //-----------------------------------------------------------------------------------------------------          Linked Plugin
    public BooleanBinding getPluginLinkBinding(ProdigyMXDspChannelFX channelFX, int index) {
        // index selects link_plugin_1 to link_plugin_4 as 0 to 3.
        return getLinkBinding(channelFX, this.linkPlugin.get(index));
    }

    public boolean isPluginLink(ProdigyMXDspChannelFX channelFX, int index) {
        return isLink(channelFX, this.linkPlugin.get(index));
    }

    public void setPluginLinked(ProdigyMXDspChannelFX channelFX, int index, boolean value) {
        setValueLinked(channelFX, this.linkPlugin.get(index), value);
    }


    //----------------------------------------------------      Methods for combined channel sets
    public ObservableMap<ProdigyMXDspChannelFX, ProdigyMXDspChannelFX> getLinksEnabled() {
        return this.linkEnabledMap;
    }

    /**
     * Returns null for a channel that has no enabled link.
     */
    public ProdigyMXDspChannelFX getLinkedChannel(ProdigyMXDspChannelFX channel) {
        return this.linkEnabledMap.get(channel);
    }

    public List<ProdigyMXDspChannelFX> getOrderedLinkedGroup(ProdigyMXDspChannelFX channel) {
        return createOrderedLinkedGroup(channel, getLinkedChannel(channel));
    }

    /**
     * Sorting by channel number puts the lower-numbered channel first whatever the argument order.
     * Both channels must be non-null for the comparator.
     */
    private List<ProdigyMXDspChannelFX> createOrderedLinkedGroup(ProdigyMXDspChannelFX first, ProdigyMXDspChannelFX second) {
        ArrayList<ProdigyMXDspChannelFX> list = new ArrayList<>();
        list.add(first);
        list.add(second);
        list.sort(Comparator.comparingInt(FacadeChannelFX::getNumber));
        return list;
    }


    public boolean isLinkEnabled(ProdigyMXDspChannelFX channelFX) {
        return this.linkEnabledMap.containsKey(channelFX);
    }

    /**
     * Only writes the enable bit. isLinkEnabled turns true once the listener reacts to the new
     * value.
     */
    public void setLinkEnabled(ProdigyMXDspChannelFX first, ProdigyMXDspChannelFX second) {
        setEnableToValueFX(first, second, true);
    }

    /**
     * The partner is taken from the map, so the channel has to be linked at the time of the call.
     */
    public void removeLink(ProdigyMXDspChannelFX first) {
        setEnableToValueFX(first, getLinkedChannel(first), false);
    }

    /**
     * The enable bit lives at the position of the lower-numbered channel of the pair. For example,
     * linking channels numbered 7 and 6 in either order writes channel 6's bit.
     */
    private void setEnableToValueFX(ProdigyMXDspChannelFX first, ProdigyMXDspChannelFX second, boolean value) {
        List<ProdigyMXDspChannelFX> orderedGroup = createOrderedLinkedGroup(first, second);
        final var pair = this.channelToIndexMap.get(orderedGroup.get(0));
        final ValueFX valueFX = linkEnable.get(pair.getKey());
        final int toSet = Bits.setBit(valueFX.getValue(Integer.class), pair.getVal(), value);
        valueFX.setValue(toSet);
    }

    /**
     * Plugin slots are walked up to the size of the master's plugin-link list, so every slave
     * needs at least that many plugin slots.
     */
    public void copyAllParameters(ProdigyMXDspChannelFX master, ProdigyMXDspChannelFX... slaves) {
        copyLevel(master, slaves);
        copyMute(master, slaves);
        for (int i = 0; i < master.getPluginsLinkedUnmodifiable().size(); i++) {
            copyPlugin(i, master, slaves);
        }
    }

    /**
     * Only slaves whose level-link flag is set receive the master's level and meter source. The
     * others are left unchanged.
     */
    public void copyLevel(ProdigyMXDspChannelFX master, ProdigyMXDspChannelFX... slaves) {
        for (ProdigyMXDspChannelFX slave : slaves) {
            if (slave.isLevelLinked()) {
                slave.setLevel(master.getLevel());
                slave.setMeterSource(master.getMeterSource());
            }
        }
    }

    /**
     * A slave without the mute-link flag keeps its own mute state.
     */
    public void copyMute(ProdigyMXDspChannelFX master, ProdigyMXDspChannelFX... slaves) {
        //mute при линке идет от master к slave.
        for (ProdigyMXDspChannelFX slave : slaves) {
            if (slave.isMuteLinked()) {
                slave.setMute(master.isMute());
            }
        }
    }

    /**
     * The master's plugin in slot pluginIdx is the source. Each slave whose slot is plugin-linked
     * gets a copy of the plugin settings and the bypass state. The link flags on both channels are
     * cleared during the copy and set to true afterwards, so after any slave is copied the
     * master's flag is true whatever it held before.
     */
    public void copyPlugin(int pluginIdx, ProdigyMXDspChannelFX master, ProdigyMXDspChannelFX... slaves) {
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX).getDspFacade();
        ProdigyMXInsertPointFacade mip = master.getPluginsUnmodifiable().get(pluginIdx);
        PluginReference masterReference = mip.getReference();
        PluginFacade masterFacade = dspFacade.getPluginFacadeFromReference(masterReference);
        for (ProdigyMXDspChannelFX slave : slaves) {
            if (slave.isPluginLinked(pluginIdx)) {
                slave.setPluginLinked(pluginIdx, false);
                master.setPluginLinked(pluginIdx, false);
                ProdigyMXInsertPointFacade sip = slave.getPluginsUnmodifiable().get(pluginIdx);
                PluginReference slaveReference = sip.getReference();
                PluginFacade slaveFacade = dspFacade.getPluginFacadeFromReference(slaveReference);
                slaveFacade.copyFromPlugin(masterFacade);
                sip.setBypass(mip.isBypass());
                slave.setPluginLinked(pluginIdx, true);
                master.setPluginLinked(pluginIdx, true);

            }
        }
    }

    /**
     * Plugins are linkable only when both references exist, have the same type, and that type is
     * neither external nor empty. For example, two references that are both external give false.
     */
    public boolean arePluginsLinkable(PluginReference channelReference, PluginReference linkedReference) {
        if (channelReference == null || linkedReference == null) return false;
        if (channelReference.getType() != linkedReference.getType()) return false;
        if (channelReference.getType() == ProdigyMXData.PluginType.EXTERNAL.getCode()) return false;
        if (channelReference.getType() == ProdigyMXData.PluginType.EMPTY.getCode()) return false;
        return true;
    }

    /**
     * The work is queued onto the JavaFX thread. Each slot of the linked channel is compared with
     * the same slot on channelFX. On a mismatch, the plugin-link flag is cleared on both channels,
     * and a dynamic plugin on the partner is set to non-stereo. channelFX must have at least as
     * many slots as its partner.
     */
    public void checkLinks(ProdigyMXDspChannelFX channelFX) {
        ThreadHelper.moveToFXThread(() -> {
            ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX).getDspFacade();
            if (isLinkEnabled(channelFX)) {
                ProdigyMXDspChannelFX linkedChannel = getLinkedChannel(channelFX);
                ObservableList<ProdigyMXInsertPointFacade> lPlugins = linkedChannel.getPluginsUnmodifiable();
                for (int i = 0; i < lPlugins.size(); i++) {
                    PluginReference cReference = channelFX.getPluginsUnmodifiable().get(i).getReference();
                    PluginReference lReference = lPlugins.get(i).getReference();
                    if (!arePluginsLinkable(cReference, lReference)) {
                        PluginFacade<?> lFacade = dspFacade.getPluginFacadeFromReference(lReference);
                        channelFX.setPluginLinked(i, false);
                        linkedChannel.setPluginLinked(i, false);
                        if (lFacade instanceof DynamicFacade dynamicFacade)
                            dynamicFacade.setStereo(false);
                    }
                }
            }
        });
    }

    /**
     * Forwards an action from a plugin to its counterpart on the linked channel. It returns early
     * when no channel hosts the facade. The action runs only when the channels are linked and the
     * same slot on the partner is plugin-linked. A partner facade that resolves to null is
     * skipped.
     */
    public <T extends PluginFacade<?>> void applyToLinkedPlugin(T pluginFacade, Consumer<T> action) {
        ProdigyMXLinkFacade linkHelper = this;
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        ProdigyMXDspChannelFX channelFX = (ProdigyMXDspChannelFX) dspFacade.getPluginToChannelMap().get(pluginFacade);
        if (channelFX == null) {
            return;
        }
        linkHelper.checkLinks(channelFX);
        int pluginIndex = channelFX.getPluginIndex(pluginFacade);

        if (linkHelper.isLinkEnabled(channelFX)) {
            ProdigyMXDspChannelFX linkedChannel = linkHelper.getLinkedChannel(channelFX);
            boolean linked = linkedChannel.getPluginsLinkedUnmodifiable().get(pluginIndex).get();
            if (linked) {
                PluginReference reference = linkedChannel.getPluginsUnmodifiable().get(pluginIndex).getReference();
                T facade = (T) dspFacade.getPluginFacadeFromReference(reference);
                if (facade != null) {
                    action.accept(facade);
                }
            }
        }
    }

    /**
     * The steps run in this order: enable bit, level and mute flags, plugin bits, plugin-type
     * check, then the copy. In the copy, first acts as master and second as slave.
     */
    public void linkChannels(ProdigyMXDspChannelFX first, ProdigyMXDspChannelFX second) {
        setLinkEnabled(first, second);
        first.setLevelLinked(true);
        first.setMuteLinked(true);
        second.setLevelLinked(true);
        second.setMuteLinked(true);
        ObservableList<ProdigyMXInsertPointFacade> pluginFacadesFirst = first.getPluginsUnmodifiable();
        ObservableList<ProdigyMXInsertPointFacade> pluginFacadesSecond = second.getPluginsUnmodifiable();
        // A slot of first is marked linked on both channels as soon as any plugin of second is
        // linkable with it, not only the plugin in the same slot. checkLinks then compares
        // same-index references and clears the pairs that do not match.
        for (ProdigyMXInsertPointFacade cFacade : pluginFacadesFirst) {
            int index = cFacade.getIndex();
            PluginReference cReference = cFacade.getReference();
            for (ProdigyMXInsertPointFacade lFacade : pluginFacadesSecond) {
                PluginReference lReference = lFacade.getReference();
                if (!arePluginsLinkable(cReference, lReference)) continue;
                setPluginLinked(first, index, true);
                setPluginLinked(second, index, true);
            }
        }
        checkLinks(first);
        checkLinks(second);
        // second takes level, mute and plugin values only where its own link flags were set above.
        copyAllParameters(first, second);
    }

    /**
     * Clears the enable bit through first's current partner, then the level and mute flags on both
     * channels.
     */
    public void unlinkChannels(ProdigyMXDspChannelFX first, ProdigyMXDspChannelFX second) {
        removeLink(first);
        first.setLevelLinked(false);
        first.setMuteLinked(false);
        second.setLevelLinked(false);
        second.setMuteLinked(false);
        ObservableList<ProdigyMXInsertPointFacade> pluginFacades = first.getPluginsUnmodifiable();
        for (ProdigyMXInsertPointFacade facade : pluginFacades) {
            int index = facade.getIndex();
            // Only bits that are currently set are written, so plugin slots that were never linked
            // get no value writes.
            if (isPluginLink(first, index)) setPluginLinked(first, index, false);
        }
        pluginFacades = second.getPluginsUnmodifiable();
        for (ProdigyMXInsertPointFacade facade : pluginFacades) {
            int index = facade.getIndex();
            if (isPluginLink(second, index)) setPluginLinked(second, index, false);
        }
        checkLinks(first);
        checkLinks(second);

    }

}
