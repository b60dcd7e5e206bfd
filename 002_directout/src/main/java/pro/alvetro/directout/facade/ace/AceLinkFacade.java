/*
 * Keeps the link state of pairs of DSP channels of one virtual device in step with integer bit
 * fields held in backend values, and copies settings between linked channels. The constructor
 * flattens the link_enable, link_level, link_mute and four link_plugin value groups into lists. It
 * maps each matrix master, flex channel and summing bus to a field index and a bit, and listens on
 * every link_enable value to rebuild a two-way map of linked channels. Query and set methods read
 * or rewrite one bit in the chosen list. linkChannels and unlinkChannels combine those writes with
 * plugin compatibility checks and parameter copying.
 */
package pro.alvetro.directout.facade.ace;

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
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceInsertPointFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Needs the device's values map to contain all seven link groups named in the constructor; a
 * missing group makes construction fail when stream is called on the null result.
 */
public class AceLinkFacade {

    /**
     * Holds strong references to the listeners added below, which are registered only through
     * WeakInvalidationListener; without this set they could be garbage collected and stop updating
     * linkEnabledMap.
     */
    private final Set<Object> refs = new HashSet<>();

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Value is a pair of (index into a link list, bit number in that value), filled once in the
     * constructor for every linkable channel; channels absent from it make the bit accessors throw
     * NullPointerException when they read the pair.
     */
    private final Map<AceDspChannelFX, Pair<Integer, Integer>> channelToIndexMap;

    // Контейнеры для FX-полей бэкэнда.
    private final List<ValueFX> linkEnable;
    private final List<ValueFX> linkLevel;
    private final List<ValueFX> linkMute;
    /**
     * Four lists, one per plugin slot, so a pluginNumber of 0 to 3 selects the list; any other
     * number throws IndexOutOfBoundsException.
     */
    private final List<List<ValueFX>> linkPlugin;

    /**
     * Symmetric when filled by the listener: a set bit stores both first to second and second to
     * first, so lookup works from either channel.
     */
    private final ObservableMap<AceDspChannelFX, AceDspChannelFX> linkEnabledMap;


    /**
     * Must run after dspFacade has built its matrix masters, flex channels and summing busses,
     * because their lists are copied here and the mapping is never rebuilt.
     */
    AceLinkFacade(VirtualDeviceFX virtualDevice, AceDspFacade dspFacade) {
        this.virtualDeviceFX = virtualDevice;

        // Each group is a list of maps; flattening puts all their values into one list in stream
        // order, and that position is what channelToIndexMap's first pair element indexes.
        linkEnable = virtualDeviceFX.getValuesMap().get("link_enable").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());

        linkLevel = virtualDeviceFX.getValuesMap().get("link_level").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());

        linkMute = virtualDeviceFX.getValuesMap().get("link_mute").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());

        List<ValueFX> linkPlugin1 = virtualDeviceFX.getValuesMap().get("link_plugin_1").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());
        List<ValueFX> linkPlugin2 = virtualDeviceFX.getValuesMap().get("link_plugin_2").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());
        List<ValueFX> linkPlugin3 = virtualDeviceFX.getValuesMap().get("link_plugin_3").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());
        List<ValueFX> linkPlugin4 = virtualDeviceFX.getValuesMap().get("link_plugin_4").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream()).collect(Collectors.toList());
        // Plugin slot lists are added in order 1 to 4, so slot n is at index n - 1.
        linkPlugin = new ArrayList<>();
        linkPlugin.add(linkPlugin1);
        linkPlugin.add(linkPlugin2);
        linkPlugin.add(linkPlugin3);
        linkPlugin.add(linkPlugin4);

        // Отображение каналов в биты полей.
        channelToIndexMap = new HashMap<>();
        // Место, где собираются линкуемые каналы.
        final List<AceDspChannelFX> internalDSPChannels = new ArrayList<>();
        // Инициализация отображения индексов ссылок на поля бэкэнда
        List<AceMatrixMasterChannelFX> mtxMasters = dspFacade.getMatrixMasters();
        List<AceFlexChannelFX> flexChannels = dspFacade.getFlexChannels();
        List<AceSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        internalDSPChannels.addAll(mtxMasters);
        internalDSPChannels.addAll(flexChannels);
        internalDSPChannels.addAll(summingBusses);
        // Инициализации отображения Map<DSP-канал, Pair<номер битового поля, номер бита>>
        int i = 0;
        // Matrix masters use fields 0 and 1, flex channels fields 2 and 3, summing busses fields 4
        // and 5; channels 0 to 31 of a group use the lower field and later ones the upper. The bit
        // stored is j itself, for example flex channel 5 gives (2, 5) and flex channel 33 gives
        // (3, 33).
        for (int j = 0; j < mtxMasters.size(); j++) {
            int key;
            if (j < 32)
                key = i;
            else
                key = i + 1;
            channelToIndexMap.put(mtxMasters.get(j), new Pair<>(key, j));
        }
        // Each group reserves two fields even if it has fewer than 33 channels, so the field
        // indexes of later groups do not depend on group sizes.
        i += 2;
        for (int j = 0; j < flexChannels.size(); j++) {
            int key;
            if (j < 32)
                key = i;
            else
                key = i + 1;
            channelToIndexMap.put(flexChannels.get(j), new Pair<>(key, j));
        }
        i += 2;
        for (int j = 0; j < summingBusses.size(); j++) {
            int key;
            if (j < 32)
                key = i;
            else
                key = i + 1;
            channelToIndexMap.put(summingBusses.get(j), new Pair<>(key, j));
        }

        // linkEnableMap хранит данные о заданном линке на конкретные каналы.
        linkEnabledMap = FXCollections.observableHashMap();
        // Проходим все поля linkEnable.
        for (ValueFX valueFX : linkEnable) {
            // Rebuilds the link pairs covered by one link_enable value from its current bits. Each
            // set bit links channel index and index + 1 of the combined master, flex, bus list;
            // each cleared bit removes only links that actually join those two channels, so a link
            // made elsewhere is left alone.
            InvalidationListener listener = o -> {
                    int ordinal = valueFX.getTargetOrdinal();
                    int value = valueFX.getValue(Integer.class);
                    // Ordinals 0 and 1 both give offset 0, ordinals 2 and 3 give 64, and so on.
                    // For example ordinal 3 with bit 2 set links list entries 66 and 67.
                    final int SIZE_LISTS = 64;
                    final int OFFSET = (ordinal / 2) * SIZE_LISTS;
                    for (int bit = 0; bit < SIZE_LISTS - 1; bit++) {
                        // Indexes reaching past the channels that exist in this device are
                        // skipped, so devices with fewer channels ignore the upper bits.
                        int index = OFFSET + bit;
                        // Учитываем только каналы, существующие в данном устройстве.
                        if (index < internalDSPChannels.size()) {
                            AceDspChannelFX first = internalDSPChannels.get(index);
                            AceDspChannelFX second = internalDSPChannels.get(index + 1);
                            if (Bits.getBit(value, bit) == 1) {
                                // Устанавливаем линк при наличии бита
                                linkEnabledMap.put(first, second);
                                linkEnabledMap.put(second, first);
                            } else {
                                // Разлинковываем, только если линк существует между каналами.
                                AceDspChannelFX linkedChannel = getLinkedChannel(first);
                                // Both directions are checked separately, so a half-link left from
                                // another pair is removed only on the side that points at the
                                // partner.
                                if (Objects.equals(linkedChannel, second)) {
                                    linkEnabledMap.remove(first);
                                }
                                AceDspChannelFX linkedChannel1 = getLinkedChannel(second);
                                if (Objects.equals(linkedChannel1, first)) {
                                    linkEnabledMap.remove(second);
                                }
                            }
                        }
                    }
                };
            // Kept in refs before the weak wrapper is registered, so the listener stays reachable
            // for as long as this facade is.
            refs.add(listener);
            // Начальная инициализация.
            listener.invalidated(null);
            // Registered after the initial call, so the map already reflects the current values
            // before any change arrives.
            valueFX.valueProperty().addListener(new WeakInvalidationListener(listener));

        }
    }

    /* ===========================================
        ======================================
       ===== Работа с битовыми полями бэкэнда =====
        ======================================
       ===========================================
    */

    private BooleanBinding getLinkBinding(AceDspChannelFX channelFX, List<ValueFX> list) {
        // Получаем поле и бит по каналу
        Pair<Integer, Integer> pair = channelToIndexMap.get(channelFX);
        // The binding depends only on this one value's property and re-reads the bit whenever it
        // changes; the pair is looked up once, when the binding is created.
        ValueFX valueFX = list.get(pair.getKey());
        return Bindings.createBooleanBinding(() -> {
            Integer value = valueFX.getValue(Integer.class);
            return Bits.isBit(value, pair.getVal());
        }, valueFX.valueProperty());

    }

    private boolean isLink(AceDspChannelFX channelFX, List<ValueFX> list) {
        // Получаем поле и бит по каналу
        Pair<Integer, Integer> pair = channelToIndexMap.get(channelFX);
        // Reads the bit at the moment of the call, with no binding or listener.
        ValueFX valueFX = list.get(pair.getKey());
        Integer value = valueFX.getValue(Integer.class);
        return Bits.isBit(value, pair.getVal());
    }

    private void setValueLinked(AceDspChannelFX channelFX, List<ValueFX> list, boolean value) {
        // Получаем поле и бит по каналу
        Pair<Integer, Integer> pair = channelToIndexMap.get(channelFX);
        // Read-modify-write: the current value is passed to Bits.setBit with the channel's bit and
        // flag, and the result is written back, so other channels sharing this field keep their
        // bits as Bits.setBit returns them.
        ValueFX valueFX = list.get(pair.getKey());
        Integer origin = valueFX.getValue(Integer.class);
        int toSet = Bits.setBit(origin, pair.getVal(),value);
        valueFX.setValue(toSet);
    }

    /* ===========================================
        ===========================
       Биндинги полей линкования.
        ===========================
       ===========================================
    */

    // Получить сингл-биндинг уровня
    public BooleanBinding getLevelLinkBinding(AceDspChannelFX channelFX) {
        return getLinkBinding(channelFX, linkLevel);
    }

    public boolean isLevelLink(AceDspChannelFX channelFX) {
        return isLink(channelFX, linkLevel);
    }

    public void setLevelLinked(AceDspChannelFX channelFX, boolean linked) {
        setValueLinked(channelFX, linkLevel, linked);
    }

    // Получить сингл-биндинг мьюта
    public BooleanBinding getMuteLinkBinding(AceDspChannelFX channelFX) {
        return getLinkBinding(channelFX, linkMute);
    }

    public boolean isMuteLink(AceDspChannelFX channelFX) {
        return isLink(channelFX, linkMute);
    }

    public void setMuteLinked(AceDspChannelFX channelFX, boolean linked) {
        setValueLinked(channelFX, linkMute, linked);
    }

    // Получить сингл-биндинг необходимого плагина
    public BooleanBinding getPluginLinkBinding(AceDspChannelFX channelFX, int pluginNumber) {
        // pluginNumber indexes the four link_plugin lists, so it must be 0 to 3.
        return getLinkBinding(channelFX, linkPlugin.get(pluginNumber));
    }

    public boolean isPluginLink(AceDspChannelFX channelFX, int pluginNumber) {
        return isLink(channelFX, linkPlugin.get(pluginNumber));
    }

    public void setPluginLinked(AceDspChannelFX channelFX, int pluginNumber, boolean linked) {
        setValueLinked(channelFX, linkPlugin.get(pluginNumber), linked);
    }

    /* ===========================================
        ======================
       Методы работы с линками
        ======================
       ===========================================
    */

    // Возвращает коллекцию с линками DSP-каналов
    public ObservableMap<AceDspChannelFX, AceDspChannelFX> getLinksEnabled() {
        // Returns the live map itself; it is filled only by the link_enable listeners, so callers
        // see changes as they happen.
        return linkEnabledMap;
    }

    // Получить линк канала со вторым, если он существует. Если нет, вернётся null.
    public AceDspChannelFX getLinkedChannel(AceDspChannelFX channel) {
        return linkEnabledMap.get(channel);
    }

    /**
     * Only meant for a linked channel; for an unlinked one the partner is null and sorting fails
     * on it.
     */
    public List<AceDspChannelFX> getOrderedLinkedGroup(AceDspChannelFX channel) {
        return createOrderedLinkedGroup(channel, getLinkedChannel(channel));
    }

    /**
     * Sorts ascending by getNumber, so the lower-numbered channel comes first; both channels must
     * be non-null, since the comparator reads each one's number.
     */
    private List<AceDspChannelFX> createOrderedLinkedGroup(AceDspChannelFX first, AceDspChannelFX second) {
        List<AceDspChannelFX> list = new ArrayList<>();
        list.add(first);
        list.add(second);
        // Сортируем по номеру канала.
        list.sort(Comparator.comparingInt(FacadeChannelFX::getNumber));
        return list;
    }

    /*
    Есть ли вообще в моде линков канал с ДРУГИМ каналом?
    Если false - то это обычный канал без линка.
     */
    public boolean isLinkEnabled(AceDspChannelFX channelFX) {
        return linkEnabledMap.containsKey(channelFX);
    }

    // Сделать линк двух каналов.
    public void setLinkEnabled(AceDspChannelFX first, AceDspChannelFX second) {
        // Only the backend bit is written here; linkEnabledMap changes only through the listener
        // on the link_enable values.
        setEnableToValueFX(first, second, true);
    }

    // Снять линк с канала.
    public void removeLink(AceDspChannelFX first) {
        // The partner comes from linkEnabledMap, so the channel must currently be linked.
        setEnableToValueFX(first, getLinkedChannel(first), false);
    }

    private void setEnableToValueFX(AceDspChannelFX first, AceDspChannelFX second, boolean value) {
        // Определяем, по какому номеру канала мы будем как источник взаимодействия.
        List<AceDspChannelFX> orderedGroup = createOrderedLinkedGroup(first, second);
        // Используем только по первому канале.
        Pair<Integer, Integer> pair = channelToIndexMap.get(orderedGroup.get(0));
        // The link bit is always stored at the lower-numbered channel's field and bit, so a pair
        // sets and clears the same bit whichever order its channels are passed in.
        ValueFX valueFX = linkEnable.get(pair.getKey());
        Integer origin = valueFX.getValue(Integer.class);
        int toSet = Bits.setBit(origin, pair.getVal(),value);
        valueFX.setValue(toSet);
    }

    /* ===========================================
        ===================================
       Методы копирования значений для линков.
        ===================================
       ===========================================
    */

    //  Копируем все значения с мастера на слейва/слейвов.
    public void copyAllParameters(AceDspChannelFX master, AceDspChannelFX... slaves) {
        // Level and mute copies are each done only for slaves whose matching link flag is set.
        copyLevel(master, slaves);
        copyMute(master, slaves);
        // Plugin slots are counted from the master's list of plugin link flags, so a slave with
        // fewer slots would fail in copyPlugin.
        for (int i = 0; i < master.getPluginsLinkedUnmodifiable().size(); i++)
            copyPlugin(i, master, slaves);
    }

    public void copyLevel(AceDspChannelFX master, AceDspChannelFX... slaves) {
        // Besides the level, the master's meter source is copied, so level-linked channels show
        // the same meter source.
        for (AceDspChannelFX slave: slaves)
            if (slave.isLevelLinked()) {
                slave.setLevel(master.getLevel());
                slave.setMeterSource(master.getMeterSource());
            }
    }

    public void copyMute(AceDspChannelFX master, AceDspChannelFX... slaves) {
        for (AceDspChannelFX slave: slaves)
            if (slave.isMuteLinked())
                slave.setMute(master.isMute());
    }

    // Копирование плагина с произвольного канала (когда неизвестно, линк или мастер-канал).
    public void copyPlugin(int pluginIdx, AceDspChannelFX master, AceDspChannelFX... slaves) {
        // The facade is fetched from AceFacade on every call instead of being stored in a field.
        AceDspFacade dspFacade = AceFacade.getInstance(virtualDeviceFX).getDspFacade();
        AceInsertPointFacade masterInsertPointFacade = master.getPluginsUnmodifiable().get(pluginIdx);
        PluginFacade<?> masterFacade = dspFacade.getPluginFacadeFromReference(masterInsertPointFacade.getReference());
        for (AceDspChannelFX slave: slaves) {
            // Only slaves whose flag for this slot is set are copied. Both flags are cleared
            // around the copy and then set to true, so after a copy the master's flag is true even
            // if it was false before.
            if (slave.isPluginLinked(pluginIdx)) {
                // На время копирования снимаем линк плагина у обоих каналов.
                slave.setPluginLinked(pluginIdx, false);
                master.setPluginLinked(pluginIdx, false);
                AceInsertPointFacade slaveInsertPointFacade = slave.getPluginsUnmodifiable().get(pluginIdx);
                PluginFacade<?> slaveFacade = dspFacade.getPluginFacadeFromReference(slaveInsertPointFacade.getReference());
                //noinspection unchecked,rawtypes
                ((PluginFacade) slaveFacade).copyFromPlugin((PluginFacade) masterFacade);
                // Copies the bypass state along with the plugin parameters, since the bypass is
                // held by the insert point rather than by the plugin facade.
                slaveInsertPointFacade.setBypass(masterInsertPointFacade.isBypass());
                slave.setPluginLinked(pluginIdx, true);
                master.setPluginLinked(pluginIdx, true);
            }
        }
    }

    /* ===========================================
        ======================================================
       Прочие методы для работы с линком каналов и их плагинов.
        ======================================================
       ===========================================
    */

    public boolean arePluginsLinkable(final PluginReference first, PluginReference second) {
        // True only when both references are present, of the same type, and that type is neither
        // external nor empty.
        if (first == null || second == null)
            return false;
        // Если плагин другого типа - линковка не возможна.
        if (first.getType() != second.getType())
            return false;
        // Внешние плагины несинхронизируемы.
        if (first.getType() == AceData.PluginType.EXTERNAL.getCode())
            return false;
        // Пустые плагины тоже не синхронизируем.
        return first.getType() != AceData.PluginType.EMPTY.getCode();
    }

    /**
     * Проверяет на возможность линковки плагинов канала.
     * <br/>При невозможности - выключает линк соответствующих плагинов.
     */
    public void checkLinks(AceDspChannelFX channelFX) {
        // All work is handed to ThreadHelper.moveToFXThread, so the link map and channel flags are
        // read and changed when that callback runs, not necessarily before this method returns.
        ThreadHelper.moveToFXThread(() -> {
            AceDspFacade dspFacade = AceFacade.getInstance(virtualDeviceFX).getDspFacade();
            // Unlinked channels have no partner, so nothing is checked.
            if (!isLinkEnabled(channelFX))
                return;
            final AceDspChannelFX linkedChannel = getLinkedChannel(channelFX);
            // Проверяем, нельзя ли выключить линк из-за невозможности линка плагинов.
            ObservableList<AceInsertPointFacade> pluginsUnmodifiable = linkedChannel.getPluginsUnmodifiable();
            // Slots are compared index by index over the partner's slots, so channelFX is expected
            // to have at least as many slots.
            for (int i = 0; i < pluginsUnmodifiable.size(); i++) {
                PluginReference cReference = channelFX.getPluginsUnmodifiable().get(i).getReference();
                PluginReference lReference = pluginsUnmodifiable.get(i).getReference();
                // A mismatch clears the slot flag on both channels; a DynamicFacade on the partner
                // is also switched to mono.
                if (!arePluginsLinkable(cReference, lReference)) {
                    PluginFacade<?> lFacade = dspFacade.getPluginFacadeFromReference(lReference);
                    channelFX.setPluginLinked(i, false);
                    linkedChannel.setPluginLinked(i, false);
                    if (lFacade instanceof DynamicFacade) {
                        ((DynamicFacade) lFacade).setStereo(false);
                    }
                }
            }
        });
    }

    /*
    Применить действие к плагину на связанном канале,
    если линк каналов включён и этот плагин слинкован.
     */
    public <T extends PluginFacade<?>> void applyToLinkedPlugin(T pluginFacade, Consumer<T> action) {
        // Runs action on the plugin in the same slot of the partner channel, but only when the
        // channels are linked and the partner's flag for that slot is set.
        final AceLinkFacade linkHelper = this;
        AceDspFacade dspFacade = AceFacade.getInstance(virtualDeviceFX).getDspFacade();
        // A plugin not found in the DSP facade's plugin-to-channel map is ignored.
        final AceDspChannelFX channelFX = dspFacade.getPluginToChannelMap().get(pluginFacade);
        if (channelFX == null)
            return;
        // Если плагины больше нельзя линковать - линк плагинов снимается.
        linkHelper.checkLinks(channelFX);
        // checkLinks defers its work to ThreadHelper.moveToFXThread, so flags it would clear may
        // still read as set here.
        int pluginIndex = channelFX.getPluginIndex(pluginFacade);
        if (linkHelper.isLinkEnabled(channelFX)) {
            final AceDspChannelFX linkedChannel = linkHelper.getLinkedChannel(channelFX);
            // The partner's flag decides; the calling channel's own flag for this slot is not
            // read.
            ReadOnlyBooleanProperty wrapper = linkedChannel.getPluginsLinkedUnmodifiable().get(pluginIndex);
            boolean isLinked = wrapper.get();
            if (isLinked) {
                ObservableList<AceInsertPointFacade> pluginsUnmodifiable = linkedChannel.getPluginsUnmodifiable();
                AceInsertPointFacade insertPointFacade = pluginsUnmodifiable.get(pluginIndex);
                PluginReference reference = insertPointFacade.getReference();
                // Unchecked cast: the partner's plugin is assumed to be of the same type as the
                // one passed in, and a null facade skips the action.
                T facade = (T) dspFacade.getPluginFacadeFromReference(reference);
                if (facade != null)
                    action.accept(facade);
            }
        }
    }

    // Устанавливаем флаги линка, активируем и копируем параметры с первого.
    public void linkChannels(AceDspChannelFX first, AceDspChannelFX second) {
        // Sets the link_enable bit, then the level and mute flags of both channels through the
        // channels' own setters.
        setLinkEnabled(first, second);
        first.setLevelLinked(true);
        first.setMuteLinked(true);
        second.setLevelLinked(true);
        second.setMuteLinked(true);
        // Линкуем плагины совместимых типов, а потом делаем check.
        ObservableList<AceInsertPointFacade> firstPlugins = first.getPluginsUnmodifiable();
        ObservableList<AceInsertPointFacade> secondPlugins = second.getPluginsUnmodifiable();
        // Each plugin of the first channel is tested against every plugin of the second, not only
        // the one at the same index. So the flag for an index can be set when some other slot
        // matches; checkLinks below then compares slots index by index and clears flags whose
        // plugins differ.
        for (AceInsertPointFacade cFacade: firstPlugins) {
            int index = cFacade.getIndex();
            PluginReference cReference = cFacade.getReference();
            // The index comes from the first channel's insert point and is used as pluginNumber
            // for both channels, so it must be 0 to 3.
            for (AceInsertPointFacade lFacade : secondPlugins) {
                PluginReference lReference = lFacade.getReference();
                if (!arePluginsLinkable(cReference, lReference)) continue;
                // Делаем обоим каналам линк
                setPluginLinked(first, index, true);
                setPluginLinked(second, index, true);
            }
        }
        // Проверяем, нельзя ли выключить линк из-за невозможности линка плагинов.
        checkLinks(first);
        // After the checks, first acts as master and all its linked values are copied into second.
        checkLinks(second);
        // Заполняем все поля линк-мастера в слейва и устанавливаем линки.
        copyAllParameters(first, second);
    }

    /**
     * Undoes linkChannels: clears the link_enable bit, the level and mute flags of both channels,
     * and every plugin bit that is set.
     */
    public void unlinkChannels(AceDspChannelFX first, AceDspChannelFX second) {
        // Делаем разлинковку
        removeLink(first);
        // Выставляем линки обратно
        first.setLevelLinked(false);
        first.setMuteLinked(false);
        second.setLevelLinked(false);
        second.setMuteLinked(false);
        ObservableList<AceInsertPointFacade> firstPlugins = first.getPluginsUnmodifiable();
        // Only set bits are rewritten, so slots that are already unlinked cause no value write.
        for (AceInsertPointFacade facade: firstPlugins) {
            int index = facade.getIndex();
            if (isPluginLink(first, index))
                setPluginLinked(first, index, false);
        }
        // То же и со вторым.
        ObservableList<AceInsertPointFacade> secondPlugins = second.getPluginsUnmodifiable();
        for (AceInsertPointFacade facade: secondPlugins) {
            int index = facade.getIndex();
            if (isPluginLink(second, index))
                setPluginLinked(second, index, false);
        }
        // Once the partner is gone from linkEnabledMap, checkLinks returns without changes; if the
        // listener has not yet removed the pair, it still compares the two channels' plugins.
        checkLinks(first);
        checkLinks(second);
    }

}
