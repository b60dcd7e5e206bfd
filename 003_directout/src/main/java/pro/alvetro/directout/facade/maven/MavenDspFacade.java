/*
 * Builds the DSP side of a Maven device from the virtual device's values map and answers questions
 * about plugin slots and latency. The constructor reads flat lists of value maps by key, cuts them
 * into fixed-size chunks with Lists.partition, and creates a fixed number of channel and plugin
 * facades from them. Group assignment is built from channels created earlier, including the matrix
 * masters. Later calls use pluginToChannelMap to find free plugin slots, check a chosen slot
 * against the DSP licenses (showing a warning alert on failure), map plugin references back to
 * facades, and add up per-channel processing latency in samples.
 */
package pro.alvetro.directout.facade.maven;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.Alert;
import javafx.stage.Window;

import pro.alvetro.components.facade.DomainFacade;
import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenInsertPointFacade;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.directout.facade.maven.eq.iir.MavenIirEqualizerFacade;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.directout.facade.maven.inputmanager.MavenInputManagerFacade;
import pro.alvetro.directout.facade.maven.insert.MavenInsertFacade;
import pro.alvetro.directout.facade.maven.limiter.MavenDynamicFacade;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDspFacade {
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Links a plugin facade to the channel it is inserted in. A plugin with no entry, or with a
     * null value, counts as free in findFirstFreePlugin. The map starts empty and this class only
     * reads it; other code reaches it through the getter.
     */
    private final Map<PluginFacade<?>, MavenDspChannelFX> pluginToChannelMap;

    private final List<MavenFlexChannelFX> flexChannels;
    private final List<MavenFirEqualizerFacade> firEqualizers;
    private final List<MavenIirEqualizerFacade> iirEqualizers;
    private final List<MavenDelayFacade> delays;
    private final List<MavenDynamicFacade> dynamics;
    private final List<MavenInsertFacade> inserts;
    private final List<MavenSummingBusChannelFX> summingBusses;
    /**
     * Holds the flex channels first, then the summing busses, then the matrix masters, in that
     * order, so a position in this list depends on all three counts.
     */
    private final List<MavenDspChannelFX> flattenDspChannels;
    private final List<MavenInputManagerFacade> inputManagers;

    private final AutomixGroupsFacade automixGroupsFacade;

    private final List<MavenGroupChannelFX> groupChannels;
    /**
     * Starts empty and nothing in this class adds to it; validInsertsSorted is a sorted view of
     * this list and follows its changes.
     */
    private final ObservableList<MavenInsertFacade> validInserts;
    /**
     * Sorts the valid inserts by ascending DomainFacade number, whatever order they were added in.
     */
    private final SortedList<MavenInsertFacade> validInsertsSorted;

    private final MavenGroupsAssignmentFacade groupsAssignmentFacade;
    private final MavenMatrix64x64Facade matrix64x64Facade;

    /**
     * Requires every key read below to be present in the values map, with enough entries for the
     * fixed counts. A missing key passes null to Lists.partition or get and fails. A short list
     * throws IndexOutOfBoundsException. The matrix facade must be created before the group
     * assignment and the flattened list, because getMatrixMasters reads it. The flex channels must
     * exist before the automix groups.
     */
    MavenDspFacade(VirtualDeviceFX virtualDeviceFX,
                 MavenRawFacade rawFacade,
                 List<MavenOutputChannelFX> outputChannels,
                 List<MavenOutputChannelFX> phonesChannels) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.pluginToChannelMap = new HashMap<>();

        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        List<Map<String, ValueFX>> dspChannelList = valuesMap.get("dsp_channel");
        // Cuts the flat channel_plugin list into blocks of four, so flex channel i gets entries 4i
        // to 4i+3; channel 2, for example, gets entries 8 to 11.
        List<List<Map<String, ValueFX>>> channelPluginsList = Lists.partition(valuesMap.get("channel_plugin"), 4);
        flexChannels = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            flexChannels.add(new MavenFlexChannelFX(virtualDeviceFX,
                    i,
                    dspChannelList.get(i),
                    channelPluginsList.get(i),
                    rawFacade));
        }
        this.matrix64x64Facade = new MavenMatrix64x64Facade(virtualDeviceFX, rawFacade);

        List<Map<String, ValueFX>> equalizersList = valuesMap.get("eq");
        // Each FIR equalizer takes three layer maps and 32 filter maps. Equalizer 1 gets layers 3
        // to 5 and filters 32 to 63, plus one eq map and one customFilter map at its own index.
        List<List<Map<String, ValueFX>>> layersList = Lists.partition(valuesMap.get("layer"), 3);
        List<List<Map<String, ValueFX>>> filtersList = Lists.partition(valuesMap.get("filter"), 32);
        List<Map<String, ValueFX>> customFiltersList = valuesMap.get("customFilter");
        firEqualizers = new ArrayList<>(16);
        for (int i = 0; i < 16; i++) {
            // The last argument is false for every FIR equalizer built here.
            firEqualizers.add(new MavenFirEqualizerFacade(virtualDeviceFX, i,
                    filtersList.get(i), layersList.get(i), customFiltersList.get(i), equalizersList.get(i), false));
        }

        List<Map<String, ValueFX>> equalizersList2 = valuesMap.get("iirEq");
        // A partition size of one gives each IIR equalizer a one-element layer list, while its
        // filters come in blocks of six.
        List<List<Map<String, ValueFX>>> layersList2 = Lists.partition(valuesMap.get("iirLayer"), 1);
        List<List<Map<String, ValueFX>>> filtersList2 = Lists.partition(valuesMap.get("iirFilter"), 6);
        iirEqualizers = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            iirEqualizers.add(new MavenIirEqualizerFacade(virtualDeviceFX, i,
                    filtersList2.get(i), layersList2.get(i), equalizersList2.get(i)));
        }

        List<Map<String, ValueFX>> delaysList = valuesMap.get("delay");
        delays = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            // Each delay is built with false as its last argument, as the FIR equalizers are.
            delays.add(new MavenDelayFacade(virtualDeviceFX, i, delaysList.get(i), false));
        }

        List<Map<String, ValueFX>> dynamicsList = valuesMap.get("dynamic");
        dynamics = new ArrayList<>(64);
        int numberOfDynamics = 64;
        for (int i = 0; i < numberOfDynamics; i++) {
            dynamics.add(new MavenDynamicFacade(virtualDeviceFX, i, dynamicsList.get(i)));
        }

        List<Map<String, ValueFX>> insertsList = valuesMap.get("insert");
        inserts = new ArrayList<>(128);
        // There are twice as many inserts as delays or dynamics, so index-based lookups on inserts
        // accept 0 to 127.
        int insertCount = 128;
        for (int i = 0; i < insertCount; i++) {
            inserts.add(new MavenInsertFacade(virtualDeviceFX, i, insertsList.get(i)));
        }

        this.validInserts = FXCollections.observableArrayList();
        this.validInsertsSorted = validInserts.sorted(Comparator.comparingInt(DomainFacade::getNumber));

        List<Map<String, ValueFX>> summingBussesList = valuesMap.get("summing_bus");
        // Summing bus plugins are grouped four per bus, the same layout as the flex channel
        // plugins.
        List<List<Map<String, ValueFX>>> summingBussesPluginsList = Lists.partition(valuesMap.get("summing_bus_plugin"), 4);
        summingBusses = new ArrayList<>(64);
        int numberOfSummingBusses = 64;
        for (int i = 0; i < numberOfSummingBusses; i++) {
            summingBusses.add(new MavenSummingBusChannelFX(virtualDeviceFX, i,
                    summingBussesList.get(i),
                    summingBussesPluginsList.get(i)));
        }

        List<Map<String, ValueFX>> inputManagerList = valuesMap.get("in_mng_facade");
        // Entries and signals come in blocks of six per input manager, so manager 5 gets entries
        // 30 to 35.
        List<List<Map<String, ValueFX>>> inputManagerEntriesList = Lists.partition(valuesMap.get("in_mng_entries"), 6);
        List<List<Map<String, ValueFX>>> inputManagerSignalsList = Lists.partition(valuesMap.get("in_mng_signal"), 6);
        inputManagers = new ArrayList<>(32);
        int numberOfInputManagers = 32;
        for (int i = 0; i < numberOfInputManagers; i++) {
            // Casts each of the first 32 raw selected outputs to ProdigyInputManagerChannelFX. Any
            // other type there throws ClassCastException, and fewer than 32 outputs throws
            // IndexOutOfBoundsException.
            ProdigyInputManagerChannelFX outputChannel = (ProdigyInputManagerChannelFX) rawFacade.getRawSelOutputs().get(i);
            inputManagers.add(new MavenInputManagerFacade(virtualDeviceFX,
                    i,
                    inputManagerEntriesList.get(i),
                    inputManagerSignalsList.get(i),
                    inputManagerList.get(i),
                    outputChannel));
        }

        automixGroupsFacade = new AutomixGroupsFacade(virtualDeviceFX, flexChannels, rawFacade);

        List<Map<String, ValueFX>> groupList = valuesMap.get("group");
        List<Map<String, ValueFX>> groupEqList = valuesMap.get("group_eq");
        // Group channels reuse the FIR layout: three layers and 32 filters per group, with one eq
        // and one delay map each.
        List<List<Map<String, ValueFX>>> groupLayerList = Lists.partition(valuesMap.get("group_layer"), 3);
        List<List<Map<String, ValueFX>>> groupFilterList = Lists.partition(valuesMap.get("group_filter"), 32);
        List<Map<String, ValueFX>> groupDelayList = valuesMap.get("group_delay");

        groupChannels = new ArrayList<>(32);
        int groupCount = 32;
        for (int i = 0; i < groupCount; i++) {
            groupChannels.add(new MavenGroupChannelFX(virtualDeviceFX, i,
                    groupList.get(i),
                    groupDelayList.get(i),
                    groupFilterList.get(i),
                    groupLayerList.get(i),
                    groupEqList.get(i)));
        }

        // getMatrixMasters builds a new list from the matrix busses on each call, so this and the
        // flattened list below each get their own list.
        this.groupsAssignmentFacade = new MavenGroupsAssignmentFacade(virtualDeviceFX, groupChannels, outputChannels, phonesChannels, delays, firEqualizers, getMatrixMasters(), flexChannels, summingBusses);

        this.flattenDspChannels = new ArrayList<>();
        this.flattenDspChannels.addAll(flexChannels);
        this.flattenDspChannels.addAll(summingBusses);
        this.flattenDspChannels.addAll(getMatrixMasters());

    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public Map<PluginFacade<?>, MavenDspChannelFX> getPluginToChannelMap() {
        return pluginToChannelMap;
    }

    public List<MavenFlexChannelFX> getFlexChannels() {
        return flexChannels;
    }

    public List<MavenFirEqualizerFacade> getFirEqualizers() {
        return firEqualizers;
    }

    public List<MavenIirEqualizerFacade> getIirEqualizers() {
        return iirEqualizers;
    }

    public List<MavenDelayFacade> getDelays() {
        return delays;
    }

    public List<MavenDynamicFacade> getDynamics() {
        return dynamics;
    }

    public List<MavenInsertFacade> getInserts() {
        return inserts;
    }

    public List<MavenSummingBusChannelFX> getSummingBusses() {
        return summingBusses;
    }

    public MavenMatrix64x64Facade getMatrix64x64Facade() {
        return matrix64x64Facade;
    }

    public List<MavenMatrixMasterChannelFX> getMatrixMasters() {
        // Maps each matrix bus to its master in bus order. Stream.toList gives an unmodifiable
        // list, and a fresh one on every call.
        return this.matrix64x64Facade.getMatrixBusses().stream()
                .map(MavenMatrix64x64BusFacade::getMaster).toList();
    }

    public List<MavenDspChannelFX> getFlattenDspChannels() {
        return flattenDspChannels;
    }

    public List<MavenInputManagerFacade> getInputManagers() {
        return inputManagers;
    }

    public AutomixGroupsFacade getAutomixGroupsFacade() {
        return automixGroupsFacade;
    }

    public List<MavenGroupChannelFX> getGroupChannels() {
        return groupChannels;
    }

    public MavenGroupsAssignmentFacade getGroupsAssignmentFacade() {
        return groupsAssignmentFacade;
    }

    /**
     * Disposes only the group assignment facade; nothing else built in the constructor is released
     * here.
     */
    public void dispose() {
        groupsAssignmentFacade.dispose();
    }

    public ObservableList<MavenInsertFacade> getValidInserts() {
        return validInserts;
    }

    public SortedList<MavenInsertFacade> getValidInsertsSorted() {
        return validInsertsSorted;
    }

    /**
     * Returns the index of the first facade that has no channel in pluginToChannelMap, or -1 when
     * all have one or the list is empty. For example, if delays 0 and 1 are mapped and delay 2 is
     * not, the result is 2.
     */
    private int findFirstFreePlugin(List<? extends PluginFacade<?>> facades) {
        for (int i = 0; i < facades.size(); i++) {
            PluginFacade<?> key = facades.get(i);
            Map<PluginFacade<?>, MavenDspChannelFX> pluginToChannelMap = getPluginToChannelMap();
            if (pluginToChannelMap.get(key) == null) return i;
        }
        return -1;
    }

    public int findFirstFreeFirEqualizer() {
        return findFirstFreePlugin(getFirEqualizers());
    }

    public int findFirstFreeIirEqualizer() {
        return findFirstFreePlugin(getIirEqualizers());
    }

    public int findFirstFreeDelay() {
        return findFirstFreePlugin(getDelays());
    }

    public int findFirstFreeDynamic() {
        return findFirstFreePlugin(getDynamics());
    }

    public int findFirstFreeInsert() {
        return findFirstFreePlugin(getInserts());
    }

    /**
     * Picks the free-slot search for the plugin type. EMPTY returns 0 without any search, so 0 is
     * not proof of a free slot for that type.
     */
    public int findFirstEmptyPosition(MavenData.PluginType pluginType) {
        return switch (pluginType) {
            case EXTERNAL -> findFirstFreeInsert();
            case DYNAMIC -> findFirstFreeDynamic();
            case DELAY -> findFirstFreeDelay();
            case FIR_EQUALIZER -> findFirstFreeFirEqualizer();
            case IIR_EQUALIZER -> findFirstFreeIirEqualizer();
            case EMPTY -> 0;
        };
    }

    /**
     * Runs three checks in order and shows a warning alert for the first that fails. First, -1
     * from a free-slot search means none are free. Second, no licensed block means the type cannot
     * be used at all. Third, a position past the licensed count is refused. Only when all pass
     * does it return true. The default case gives an empty name, so messages for EMPTY have no
     * plugin name.
     */
    public boolean isPluginIndexValid(int position, MavenData.PluginType pluginType, Window popupOwner) {
        String pluginName = switch (pluginType) {
            case EXTERNAL -> "external inserts";
            case DYNAMIC -> "dynamics";
            case DELAY -> "delays";
            case FIR_EQUALIZER -> "FIR equalizers";
            case IIR_EQUALIZER -> "IIR equalizers";
            default -> "";
        };
        //return false if all busy
        if (position == -1) {
            GUICommandInvoker.showAlert(popupOwner, "alvetro", "Warning",
                    "All the available " + pluginName + " are currently inserted. You might want to remove one or more from other channels and try again.", () -> {
                    }, Alert.AlertType.WARNING);
            return false;
        }

        // Gets the device's MavenFacade through its static lookup to reach the licenses.
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        List<ReadOnlyBooleanProperty> dspLicensesUnmodifiable = licensesFacade.getDspLicensesUnmodifiable();
        // Counts only the leading run of valid licenses and stops at the first invalid one. For
        // example, valid, invalid, valid gives one block, not two.
        int blocks = 0;
        for (ReadOnlyBooleanProperty valid : dspLicensesUnmodifiable) {
            if (valid.get()) blocks++;
            else break;
        }

        // FIR equalizers allow four per licensed block and all other types allow eight. With two
        // blocks, a delay at position 15 passes (limit 16) but position 16 is refused; a FIR
        // equalizer at position 8 is refused (limit 8).
        int pluginsPerBlock = Objects.equals(pluginType, MavenData.PluginType.FIR_EQUALIZER) ? 4 : 8;
        int validPlugins = blocks * pluginsPerBlock;
        if (validPlugins == 0) {
            GUICommandInvoker.showAlert(popupOwner, "alvetro", "Warning",
                    "You cannot insert " + pluginName + " with your current license.", () -> {
                    }, Alert.AlertType.WARNING);
            return false;
        }
        if (position >= validPlugins) {
            GUICommandInvoker.showAlert(popupOwner, "alvetro", "Warning",
                    "All the available " + pluginName + " offered by you license are currently inserted.", () -> {
                    }, Alert.AlertType.WARNING);
            return false;
        }

        return true;
    }

    /**
     * Turns the reference's type code into a PluginType and indexes the matching list with the
     * reference's idx. A type with no list, such as EMPTY, gives null. An idx outside the list
     * size throws IndexOutOfBoundsException.
     */
    public PluginFacade<?> getPluginFacadeFromReference(PluginReference pluginReference) {
        int code = pluginReference.getType();
        MavenData.PluginType pluginType = MavenData.PluginType.getFromCode(code);
        return switch (pluginType) {
            case EXTERNAL -> getInserts().get(pluginReference.getIdx());
            case DYNAMIC -> getDynamics().get(pluginReference.getIdx());
            case DELAY -> getDelays().get(pluginReference.getIdx());
            case FIR_EQUALIZER -> getFirEqualizers().get(pluginReference.getIdx());
            case IIR_EQUALIZER -> getIirEqualizers().get(pluginReference.getIdx());
            default -> null;
        };
    }

    /**
     * The number is a zero-based index into the flex channel list, not a channel label; values
     * outside 0 to 63 throw.
     */
    public int getLatencySmpFlex(int number) {
        MavenFlexChannelFX flexChannel = getFlexChannels().get(number);
        return latencyFromPlugins(flexChannel.getPluginsUnmodifiable());
    }

    /**
     * Builds the whole matrix master list and then picks one by zero-based index.
     */
    public int getLatencySmpMtxMaster64(int number) {
        List<MavenMatrixMasterChannelFX> matrixMasters = getMatrixMasters();
        MavenMatrixMasterChannelFX masterChannelFX = matrixMasters.get(number);
        return latencyFromPlugins(masterChannelFX.getPluginsUnmodifiable());
    }

    public int getLatencySmpSummingBusses(int number) {
        MavenSummingBusChannelFX summingBusChannelFX = getSummingBusses().get(number);
        return latencyFromPlugins(summingBusChannelFX.getPluginsUnmodifiable());
    }

    /**
     * Adds the latency of each plugin in channel order; an empty list gives 0.
     */
    private int latencyFromPlugins(List<MavenInsertPointFacade> plugins) {
        int smp = 0;
        for (MavenInsertPointFacade plugin : plugins) {
            smp += latencyFromPlugin(plugin);
        }
        return smp;
    }

    /**
     * A bypassed plugin adds nothing whatever its type. Otherwise, type codes 2, 4 and 5 add the
     * fixed MavenData constant named in their case. Code 3 adds the delay constant plus, when that
     * delay is enabled, its sample count: an enabled delay of 480 samples gives DELAY_SMP_LATENCY
     * + 480, and a disabled one gives only the constant. Any other code gives 0.
     */
    public int latencyFromPlugin(MavenInsertPointFacade plugin) {
        if (plugin.isBypass()) return 0;

        int type = plugin.getReference().getType();
        int latency = 0;

        // other plugin types add no latency
        switch (type) {
            case 2 -> latency += MavenData.DYNAMIC_SMP_LATENCY;
            case 3 -> {
                // The reference's idx picks the delay facade whose settings decide the extra
                // samples; an idx outside the delay list throws.
                int delayIdx = plugin.getReference().getIdx();
                MavenDelayFacade delayFacade = getDelays().get(delayIdx);
                latency += MavenData.DELAY_SMP_LATENCY;
                if (delayFacade.isEnabled()) {
                    latency += delayFacade.getSamples();
                }
            }
            case 4 -> latency += MavenData.FIR_SMP_LATENCY;
            case 5 -> latency += MavenData.IIR_SMP_LATENCY;
        }
        return latency;
    }


}
