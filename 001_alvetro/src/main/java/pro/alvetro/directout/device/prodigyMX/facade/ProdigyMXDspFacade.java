/*
 * Builds the DSP-side model of the device from the value lists in virtualDeviceFX, slicing each
 * list by index into fixed pools of flex channels, IIR equalizers, delays, dynamics, inserts,
 * summing busses, input managers and group channels. The plugin pools are shared by all channels,
 * and pluginToChannelMap records which channel holds each plugin, so a plugin with no mapping
 * counts as free when a slot is searched. Licence flags are exposed as read-only boolean
 * properties bound to their ValueFX, and they cap how many pool positions may be inserted. Latency
 * helpers add up per-plugin sample latency along a channel's insert chain. Construction order
 * matters because later members take earlier ones as arguments, and dispose forwards only to the
 * groups assignment facade.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.Alert;
import javafx.stage.Window;

import pro.alvetro.components.facade.DomainFacade;
import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.directout.device.prodigyMX.facade.eq.iir.ProdigyMXIirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.inputmanager.ProdigyMXInputManagerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.limiter.ProdigyMXDynamicFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.facade.plugin.ProdigyMXInsertPointFacade;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDspFacade {

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Key is a pooled plugin facade and value is the channel it is inserted on. Nothing in this
     * class adds entries; the map is handed out mutable by getPluginToChannelMap, and lookups rely
     * on the facades' equals and hashCode.
     */
    private final Map<PluginFacade<?>, ProdigyMXDspChannelFX> pluginToChannelMap;

    private final List<ProdigyMXFlexChannelFX> flexChannels;
    private final ProdigyMXMatrix64x64Facade matrix64x64Facade;
    private final List<ProdigyMXIirEqualizerFacade> iirEqualizers;
    private final List<ProdigyMXDelayFacade> delays;
    private final List<ProdigyMXDynamicFacade> dynamics;
    private final List<ProdigyMXSummingBusChannelFX> summingBusses;
    private final List<ProdigyMXInsertFacade> inserts;

    /**
     * Holds the flex channels, then the summing busses, then the matrix masters, in that order; it
     * is filled at the end of the constructor.
     */
    private final List<ProdigyMXDspChannelFX> flattenDspChannels;
    private final List<ProdigyMXInputManagerFacade> inputManagers;

    private final List<ProdigyMXGroupChannelFX> groupChannels;
    private final ProdigyMXGroupsAssignmentFacade groupsAssignmentFacade;

    /**
     * Starts empty here; validInsertsSorted is a live view of it, so any change to this list shows
     * up there already sorted.
     */
    private final ObservableList<ProdigyMXInsertFacade> validInserts;
    private final SortedList<ProdigyMXInsertFacade> validInsertsSorted;
    private final AutomixGroupsFacade automixGroupsFacade;

    /**
     * Each entry is the "_valid" value of one licence block; the list at the same index in
     * pluginLicencesUnmodifiable is the read-only property bound to it, so writes go to these
     * ValueFX objects and reads go through the properties.
     */
    private final List<ValueFX> pluginLicencesValues;
    private final List<ReadOnlyBooleanProperty> pluginLicencesUnmodifiable;
    private final List<ValueFX> mixsumLicencesValues;
    private final List<ReadOnlyBooleanProperty> mixsumLicencesUnmodifiable;

    public ProdigyMXDspFacade(VirtualDeviceFX virtualDeviceFX,
                              ProdigyMXRawFacade rawFacade,
                              List<ProdigyMXOutputChannelFX> outputChannels,
                              List<ProdigyMXOutputChannelFX> phonesChannels) {
        this.virtualDeviceFX = virtualDeviceFX;

        pluginToChannelMap = new HashMap<>();

        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        List<Map<String, ValueFX>> dspChannelList = valuesMap.get("dsp_channel");
        // Partitioning by 4 gives each flex channel its own run of four plugin entries, e.g.
        // channel 2 gets entries 8 to 11.
        List<List<Map<String, ValueFX>>> channelPluginsList = Lists.partition(valuesMap.get("channel_plugin"), 4);
        flexChannels = new ArrayList<>();
        // Every pool loop here indexes its lists up to a fixed count, so a list shorter than that
        // count throws IndexOutOfBoundsException and construction fails; a missing key yields null
        // and fails as well.
        for (int i = 0; i < 64; i++) {
            flexChannels.add(new ProdigyMXFlexChannelFX(virtualDeviceFX, i, dspChannelList.get(i), channelPluginsList.get(i), rawFacade));
        }

        matrix64x64Facade = new ProdigyMXMatrix64x64Facade(virtualDeviceFX, rawFacade);

        // Each equalizer gets six consecutive filter entries, e.g. equalizer 3 gets entries 18 to
        // 23, while partitioning layers by 1 wraps each layer entry in a one-element list.
        List<List<Map<String, ValueFX>>> filtersList = Lists.partition(valuesMap.get("iirFilter"), 6);
        List<List<Map<String, ValueFX>>> layersList = Lists.partition(valuesMap.get("iirLayer"), 1);
        List<Map<String, ValueFX>> equalizersList = valuesMap.get("iirEq");
        iirEqualizers = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            iirEqualizers.add(new ProdigyMXIirEqualizerFacade(virtualDeviceFX, i, filtersList.get(i), layersList.get(i), equalizersList.get(i)));
        }

        List<Map<String, ValueFX>> delaysList = valuesMap.get("delay");
        delays = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            delays.add(new ProdigyMXDelayFacade(virtualDeviceFX, i, delaysList.get(i), false));
        }

        List<Map<String, ValueFX>> dynamicsList = valuesMap.get("dynamic");
        dynamics = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            dynamics.add(new ProdigyMXDynamicFacade(virtualDeviceFX, i, dynamicsList.get(i)));
        }

        List<Map<String, ValueFX>> insertsList = valuesMap.get("insert");
        // The insert pool has 128 entries, twice the size of the other plugin pools.
        inserts = new ArrayList<>(128);
        for (int i = 0; i < 128; i++) {
            inserts.add(new ProdigyMXInsertFacade(virtualDeviceFX, i, insertsList.get(i)));
        }

        validInserts = FXCollections.observableArrayList();
        // The view orders inserts by getNumber and re-sorts whenever validInserts changes.
        validInsertsSorted = validInserts.sorted(Comparator.comparingInt(DomainFacade::getNumber));

        List<Map<String, ValueFX>> summingBussesList = valuesMap.get("summing_bus");
        List<List<Map<String, ValueFX>>> summingBussesPluginsList = Lists.partition(valuesMap.get("summing_bus_plugin"), 4);
        summingBusses = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            summingBusses.add(new ProdigyMXSummingBusChannelFX(virtualDeviceFX, i, summingBussesList.get(i), summingBussesPluginsList.get(i)));
        }

        List<List<Map<String, ValueFX>>> inputManagerEntriesList = Lists.partition(valuesMap.get("in_mng_entries"), 6);
        List<List<Map<String, ValueFX>>> inputManagerSignalsList = Lists.partition(valuesMap.get("in_mng_signal"), 6);
        List<Map<String, ValueFX>> inputManagerList = valuesMap.get("in_mng_facade");
        inputManagers = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            // Input manager i is tied to raw selected output i; a raw output of another runtime
            // type makes this cast throw ClassCastException.
            ProdigyInputManagerChannelFX outputChannel = (ProdigyInputManagerChannelFX) rawFacade.getRawSelOutputs().get(i);
            inputManagers.add(new ProdigyMXInputManagerFacade(virtualDeviceFX, i,
                    inputManagerEntriesList.get(i),
                    inputManagerSignalsList.get(i),
                    inputManagerList.get(i),
                    outputChannel
            ));
        }

        // Needs the flex channels, so it must stay after the flex channel loop.
        automixGroupsFacade = new AutomixGroupsFacade(virtualDeviceFX, flexChannels, rawFacade);

        List<Map<String, ValueFX>> groupValues = valuesMap.get("group");
        List<Map<String, ValueFX>> groupDelays = valuesMap.get("group_delay");

        groupChannels = new ArrayList<>();
        // Only 32 group channels are built, each from group entry i and group_delay entry i.
        for (int i = 0; i < 32; i++) {
            ProdigyMXGroupChannelFX groupChannelFX = new ProdigyMXGroupChannelFX(virtualDeviceFX, i, groupValues.get(i), groupDelays.get(i));
            groupChannels.add(groupChannelFX);
        }

        // All arguments must already exist; getMatrixMasters reads from matrix64x64Facade, so this
        // has to run after that facade is created.
        groupsAssignmentFacade = new ProdigyMXGroupsAssignmentFacade(virtualDeviceFX, groupChannels, outputChannels, phonesChannels, delays, getMatrixMasters(), flexChannels, summingBusses);

        pluginLicencesValues = valuesMap.get("license_plugin_flex").stream().map(map -> map.get("_valid")).collect(Collectors.toList());
        ArrayList<ReadOnlyBooleanProperty> tmp = new ArrayList<>();
        for (ValueFX valueFX : pluginLicencesValues) {
            ReadOnlyBooleanWrapper booleanWrapper = new ReadOnlyBooleanWrapper();
            // The binding re-reads valueFX as a Boolean each time its valueProperty changes, so
            // the read-only property follows every write made through setPluginLicenceValid.
            booleanWrapper.bind(Bindings.createBooleanBinding(() -> valueFX.getValue(Boolean.class), valueFX.valueProperty()));
            tmp.add(booleanWrapper.getReadOnlyProperty());
        }
        pluginLicencesUnmodifiable = Collections.unmodifiableList(tmp);

        mixsumLicencesValues = valuesMap.get("license_mix_sum").stream().map(map -> map.get("_valid")).collect(Collectors.toList());
        ArrayList<ReadOnlyBooleanProperty> tmp1 = new ArrayList<>();
        for (ValueFX valueFX : mixsumLicencesValues) {
            ReadOnlyBooleanWrapper booleanWrapper = new ReadOnlyBooleanWrapper();
            booleanWrapper.bind(Bindings.createBooleanBinding(() -> valueFX.getValue(Boolean.class), valueFX.valueProperty()));
            tmp1.add(booleanWrapper.getReadOnlyProperty());
        }
        mixsumLicencesUnmodifiable = Collections.unmodifiableList(tmp1);

        flattenDspChannels = new ArrayList<>();
        flattenDspChannels.addAll(flexChannels);
        flattenDspChannels.addAll(summingBusses);
        flattenDspChannels.addAll(getMatrixMasters());
    }

    public ReadOnlyBooleanProperty pluginLicenseValidProperty(int index) {
        return pluginLicencesUnmodifiable.get(index);
    }

    public void setPluginLicenceValid(int index, boolean valid) {
        pluginLicencesValues.get(index).setValue(valid);
    }

    public boolean isPluginLicenseValid(int index) {
        return pluginLicencesUnmodifiable.get(index).get();
    }

    // Enables one more licence block, wrapping back to none once all are enabled.
    public void incrementPluginLicense() {
        // Starting at 1 makes count one more than the number of enabled blocks, and the modulo
        // wraps it. With 4 blocks and 2 enabled, count becomes 3 and blocks 0 to 2 end up enabled;
        // with all 4 enabled, count becomes 5 % 5 = 0. Because the loop below sets a prefix,
        // scattered flags are also compacted: if only block 3 is enabled, blocks 0 and 1 end up
        // enabled and block 3 is disabled.
        int count = 1;
        for (ReadOnlyBooleanProperty readOnlyBooleanProperty : pluginLicencesUnmodifiable) {
            if (readOnlyBooleanProperty.get()) {
                count++;
            }
        }
        count = count % (pluginLicencesValues.size() + 1);

        for (int i = 0; i < pluginLicencesValues.size(); i++) {
            setPluginLicenceValid(i, i < count);
        }
    }

    public ReadOnlyBooleanProperty mixsumLicenseValidProperty(int index) {
        return mixsumLicencesUnmodifiable.get(index);
    }

    public void setMixsumLicenseValid(int index, boolean valid) {
        mixsumLicencesValues.get(index).setValue(valid);
    }

    public boolean isMixsumLicenseValid(int index) {
        return mixsumLicencesUnmodifiable.get(index).get();
    }

    /**
     * Works like incrementPluginLicense on the mix-sum licence blocks: count is one more than the
     * enabled blocks modulo size plus one, and the first count blocks are enabled, so all enabled
     * wraps to none.
     */
    public void incrementMixsumLicense() {
        int count = 1;
        for (ReadOnlyBooleanProperty readOnlyBooleanProperty : mixsumLicencesUnmodifiable) {
            if (readOnlyBooleanProperty.get()) {
                count++;
            }
        }
        count = count % (mixsumLicencesValues.size() + 1);

        for (int i = 0; i < mixsumLicencesValues.size(); i++) {
            setMixsumLicenseValid(i, i < count);
        }
    }

    /**
     * Scans in pool order and returns the index of the first facade with no channel in
     * pluginToChannelMap, or -1 when every facade is mapped.
     */
    private int findFirstFreePlugin(List<? extends PluginFacade<?>> facades) {
        for (int i = 0; i < facades.size(); i++) {
            PluginFacade<?> key = facades.get(i);
            Map<PluginFacade<?>, ProdigyMXDspChannelFX> pluginToChannelMap = getPluginToChannelMap();
            if (pluginToChannelMap.get(key) == null) {
                return i;
            }
        }
        return -1;
    }

    private int findFirstFreeIirEqualizer() {
        return findFirstFreePlugin(getIirEqualizers());
    }

    private int findFirstFreeDelay() {
        return findFirstFreePlugin(getDelays());
    }

    private int findFirstFreeDynamic() {
        return findFirstFreePlugin(getDynamics());
    }

    private int findFirstFreeInsert() {
        return findFirstFreePlugin(getInserts());
    }

    /**
     * A result of -1 means the pool is exhausted, and isPluginIndexValid reports that case. EMPTY
     * returns 0 without any search.
     */
    public int findFirstEmptyPosition(ProdigyMXData.PluginType pluginType) {
        return switch (pluginType) {
            case EXTERNAL -> findFirstFreeInsert();
            case DYNAMIC -> findFirstFreeDynamic();
            case DELAY -> findFirstFreeDelay();
            case IIR_EQUALIZER -> findFirstFreeIirEqualizer();
            case EMPTY -> 0;
        };
    }

    /**
     * Runs three checks in order: the pool has no free slot, no licence block is enabled, or
     * position is past the licensed range. Each failure shows a warning alert owned by popupOwner
     * and returns false, and position is a 0-based pool index such as one from
     * findFirstEmptyPosition.
     */
    public boolean isPluginIndexValid(int position, ProdigyMXData.PluginType pluginType, Window popupOwner) {

        String pluginName = switch (pluginType) {
            case EMPTY -> "";
            case EXTERNAL -> "external inserts";
            case DYNAMIC -> "dynamics";
            case DELAY -> "delays";
            case IIR_EQUALIZER -> "IIR equalizers";
        };

        if (position == -1) {
            GUICommandInvoker.showAlert(popupOwner, "alvetro", "Warning", "All the available " + pluginName + " are currently inserted. You might want to remove one or more from other channels and try again.", () -> {
            }, Alert.AlertType.WARNING);
            return false;
        }
        // Counts only the leading run of enabled licence blocks and stops at the first disabled
        // one. Each block unlocks 16 positions: with flags true, true, false, true, blocks is 2,
        // positions 0 to 31 pass, and position 32 is rejected.
        int blocks = 0;
        for (ReadOnlyBooleanProperty valid : pluginLicencesUnmodifiable) {
            if (!valid.get()) {
                break;
            }
            blocks++;
        }
        int validPlugins = blocks * 16;

        if (validPlugins == 0) {
            GUICommandInvoker.showAlert(popupOwner, "alvetro", "Warning", "You cannot insert " + pluginName + " with your current license.", () -> {
            }, Alert.AlertType.WARNING);
            return false;
        } else if (position >= validPlugins) {
            GUICommandInvoker.showAlert(popupOwner, "alvetro", "Warning", "All the available " + pluginName + " offered by you license are currently inserted.", () -> {
            }, Alert.AlertType.WARNING);
            return false;
        }
        return true;
    }

    /**
     * The reference's type code picks the pool and its idx picks the entry, so an idx outside that
     * pool throws; EMPTY yields null.
     */
    public PluginFacade<?> getPluginFacadeFromReference(PluginReference pluginReference) {
        int code = pluginReference.getType();
        ProdigyMXData.PluginType pluginType = ProdigyMXData.PluginType.getFromCode(code);
        int idx = pluginReference.getIdx();
        return switch (pluginType) {
            case EXTERNAL -> getInserts().get(idx);
            case DYNAMIC -> getDynamics().get(idx);
            case DELAY -> getDelays().get(idx);
            case IIR_EQUALIZER -> getIirEqualizers().get(idx);
            case EMPTY -> null;
        };
    }

    /**
     * The number argument is a 0-based index into flexChannels, and the result is the summed
     * latency in samples of that channel's plugin list.
     */
    public int getLatencySmpFlex(int number) {
        ProdigyMXFlexChannelFX prodigyMXFlexChannelFX = getFlexChannels().get(number);
        return latencyFromPlugins(prodigyMXFlexChannelFX.getPluginsUnmodifiable());
    }

    /**
     * Builds the master list afresh through getMatrixMasters and then sums the latency of master
     * number's plugins.
     */
    public int getLatencySmpMtxMaster64(int number) {
        List<ProdigyMXMatrixMasterChannelFX> matrixMasters = getMatrixMasters();
        ProdigyMXMatrixMasterChannelFX masterChannelFX = matrixMasters.get(number);
        return latencyFromPlugins(masterChannelFX.getPluginsUnmodifiable());
    }

    public int getLatencySmpSummingBusses(int number) {
        ProdigyMXSummingBusChannelFX busChannelFX = getSummingBusses().get(number);
        return latencyFromPlugins(busChannelFX.getPluginsUnmodifiable());
    }

    private int latencyFromPlugins(List<ProdigyMXInsertPointFacade> plugins) {
        int smp = 0;
        for (ProdigyMXInsertPointFacade plugin : plugins) {
            smp += latencyFromPlugin(plugin);
        }
        return smp;
    }

    /**
     * A bypassed plugin adds nothing. The raw type code decides the rest: 0 and 1 add nothing, 2
     * adds DYNAMIC_SMP_LATENCY, 3 adds DELAY_SMP_LATENCY plus the delay's own samples when that
     * delay is enabled, and 5 adds IIR_SMP_LATENCY. Any other code also gives 0, e.g. an enabled
     * delay of 480 samples gives DELAY_SMP_LATENCY + 480.
     */
    public int latencyFromPlugin(ProdigyMXInsertPointFacade plugin) {
        if (plugin.isBypass()) {
            return 0;
        }
        int type = plugin.getReference().getType();
        int latency = 0;
        switch (type) {
            case 0, 1 -> {
            }
            case 2 -> latency = latency + ProdigyMXData.DYNAMIC_SMP_LATENCY;
            case 3 -> {
                int delayIdx = plugin.getReference().getIdx();
                // The reference's idx selects the delay facade in the shared pool whose enabled
                // state and sample count are read.
                ProdigyMXDelayFacade delayFacade = getDelays().get(delayIdx);
                latency = latency + ProdigyMXData.DELAY_SMP_LATENCY;
                if (delayFacade.isEnabled()) {
                    latency = latency + delayFacade.getSamples();
                }
            }
            case 5 -> latency = latency + ProdigyMXData.IIR_SMP_LATENCY;
        }
        return latency;
    }

    /**
     * Returns the live map itself, so changes made by a caller decide what findFirstFreePlugin
     * treats as free.
     */
    public Map<PluginFacade<?>, ProdigyMXDspChannelFX> getPluginToChannelMap() {
        return pluginToChannelMap;
    }

    public List<ProdigyMXFlexChannelFX> getFlexChannels() {
        return flexChannels;
    }

    public List<ProdigyMXDspChannelFX> getFlattenDspChannels() {
        return flattenDspChannels;
    }

    public ProdigyMXMatrix64x64Facade getMatrix64x64Facade() {
        return matrix64x64Facade;
    }

    /**
     * Builds a new unmodifiable list on every call by mapping each matrix bus to its master, so
     * two calls do not return the same list object.
     */
    public List<ProdigyMXMatrixMasterChannelFX> getMatrixMasters() {
        return matrix64x64Facade.getMatrixBusses().stream()
                .map(ProdigyMXMatrix64x64BusFacade::getMaster).toList();
    }

    public List<ProdigyMXGroupChannelFX> getGroupChannels() {
        return groupChannels;
    }

    public ProdigyMXGroupsAssignmentFacade getGroupsAssignmentFacade() {
        return groupsAssignmentFacade;
    }

    public List<ProdigyMXIirEqualizerFacade> getIirEqualizers() {
        return iirEqualizers;
    }

    public List<ProdigyMXDelayFacade> getDelays() {
        return delays;
    }

    public List<ProdigyMXDynamicFacade> getDynamics() {
        return dynamics;
    }

    public List<ProdigyMXInsertFacade> getInserts() {
        return inserts;
    }

    /**
     * Returns the mutable list itself; adding or removing inserts here is what updates
     * getValidInsertsSorted.
     */
    public ObservableList<ProdigyMXInsertFacade> getValidInserts() {
        return validInserts;
    }

    public ObservableList<ProdigyMXInsertFacade> getValidInsertsSorted() {
        return validInsertsSorted;
    }

    public List<ProdigyMXSummingBusChannelFX> getSummingBusses() {
        return summingBusses;
    }

    public List<ProdigyMXInputManagerFacade> getInputManagers() {
        return inputManagers;
    }

    public AutomixGroupsFacade getAutomixGroupsFacade() {
        return automixGroupsFacade;
    }

    /**
     * Only the groups assignment facade is disposed; the other members have nothing released here.
     */
    public void dispose() {
        groupsAssignmentFacade.dispose();
    }
}
