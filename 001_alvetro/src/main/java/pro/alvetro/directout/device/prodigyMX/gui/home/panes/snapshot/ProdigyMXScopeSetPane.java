/*
 * Builds the snapshot scope pane for one virtual device by gathering the snapshot-scope
 * BooleanProperty flags of its channels, routing, DSP blocks and settings, then filing them under
 * categories and their details. The constructor walks the device facades and named device
 * properties and collects flags into small per-detail lists. It joins those into per-category
 * lists, then registers detail names, flags and tab keys with the inherited ScopeSetPane methods.
 * Category and detail names serve as string keys, so each must be spelled the same in every
 * registration call. The helpers read the scopeSetFX field, which is set before they are first
 * called, and build() runs only after every registration.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.snapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.directout.device.prodigyMX.facade.eq.iir.ProdigyMXIirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.inputmanager.ProdigyMXInputManagerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.limiter.ProdigyMXDynamicFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrixStereoConfig;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.facade.plugin.ProdigyMXInsertPointFacade;
import pro.alvetro.directout.device.prodigyMX.facade.routing.ProdigyMXBusAssignFacade;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames.Input;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames.InputOutput.Madi1;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames.InputOutput.Madi2;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames.InputOutput.Network1;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames.InputOutput.Network2;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames.InputOutput.Network3;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames.InputOutput.Network4;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames.InputOutput.Network5;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames.InputOutput.Network6;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames.Output;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeter;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeterFacade;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.ComponentDomainElement;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.StringUtils;

/**
 * All configuration happens inside the constructor. The only state of its own is scopeSetFX, which
 * the private helpers share with the constructor; they also look up the device facades again
 * through virtualDeviceFX.
 */
public class ProdigyMXScopeSetPane extends ScopeSetPane {

    /**
     * Category key and heading for the clock settings and SRC flags. The embedded line break is
     * part of the key, so every call that addresses this category uses the constant rather than
     * retyping the text.
     */
    public static final String NAME_SYNC_SRC = "SYNC\nSRC";
    /**
     * Category key for group channel flags, declared with the LEVELS, MUTE, LABELS, DELAYS and
     * FADING details.
     */
    public static final String NAME_GROUP = "GROUPS";
    /**
     * Category key for the global mute flags of the five slots NETWORK1 to NETWORK5.
     */
    public static final String NAME_GLOBAL_MUTES_1 = "GLOBAL MUTES 1";
    /**
     * Category key for the global mute flags of NETWORK6, MADI1 and MADI2, plus the DSP mute.
     */
    public static final String NAME_GLOBAL_MUTES_2 = "GLOBAL MUTES 2";
    /**
     * Category key for flex channel, plugin, 64x64 matrix, summing bus and DSP settings flags.
     */
    public static final String NAME_DSP = "DSP";
    /**
     * Category key for automix channel and automix group flags.
     */
    public static final String NAME_AUTOMIX = "AUTOMIX";
    /**
     * Category key for plugin bypass, input manager, flex channel routing, matrix routing and bus
     * assignment flags.
     */
    public static final String NAME_INTERNAL_ROUTING = "INTERNAL ROUTING";

    /**
     * Snapshot scope set obtained from the device's snapshot service. Every
     * getAllSnapshottableBooleanProperties call in this class goes through it, including the calls
     * inside getOutputPatches and getOutputFormatsProperties.
     */
    private final SnapshotScopeSetFX scopeSetFX;

    /**
     * Convenience constructor that forwards to the two-argument constructor with register set to
     * true.
     */
    public ProdigyMXScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, true);
    }

    /**
     * Collects every flag and registers everything in one pass. The register argument is only
     * handed to ScopeSetPane and is not read here.
     */
    public ProdigyMXScopeSetPane(VirtualDeviceFX virtualDeviceFX, boolean register) {
        super(virtualDeviceFX, register);
        setPrefWidth(650);

        // Must be assigned before the first calls to getOutputFormatsProperties and
        // getOutputPatches further down, because both read this final field. Moving the assignment
        // below those calls would let them see null.
        scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();

        // Category-level lists. Each is later passed whole to setScopeSetProperties and is filled
        // by concatenating the per-detail lists declared after it.
        List<BooleanProperty> input = new ArrayList<>();
        List<BooleanProperty> settings = new ArrayList<>();
        List<BooleanProperty> lowerRouting = new ArrayList<>();
        List<BooleanProperty> upperRouting = new ArrayList<>();
        List<BooleanProperty> output = new ArrayList<>();
        List<BooleanProperty> sync = new ArrayList<>();
        List<BooleanProperty> groupProperties = new ArrayList<>();
        List<BooleanProperty> lowerGlobalMutes = new ArrayList<>();
        List<BooleanProperty> upperGlobalMutes = new ArrayList<>();
        List<BooleanProperty> internalRouting = new ArrayList<>();
        List<BooleanProperty> dsp = new ArrayList<>();
        List<BooleanProperty> automix = new ArrayList<>();

        // Per-detail lists of the input category. Each holds one flag per input channel, except
        // inLevels, which combines trims and gains.
        List<BooleanProperty> inLevels = new ArrayList<>();
        List<BooleanProperty> inMute = new ArrayList<>();
        List<BooleanProperty> inLabels = new ArrayList<>();
        List<BooleanProperty> inTrims = new ArrayList<>();
        List<BooleanProperty> inGains = new ArrayList<>();
        List<BooleanProperty> inPhases = new ArrayList<>();

        // Per-detail lists of the output category, filled one flag per output channel in channel
        // order.
        List<BooleanProperty> outMutes = new ArrayList<>();
        List<BooleanProperty> outLevels = new ArrayList<>();
        List<BooleanProperty> outLabels = new ArrayList<>();
        List<BooleanProperty> outPhases = new ArrayList<>();
        List<BooleanProperty> outTrims = new ArrayList<>();

        // One flag list per network output block. The first two networks go to lowerNetProps and
        // the remaining four go to upperNetProps.
        List<List<BooleanProperty>> lowerNetProps = new ArrayList<>();
        List<List<BooleanProperty>> upperNetProps = new ArrayList<>();

        // Per-detail lists of the DSP, internal routing, automix and GPIO details. Several facades
        // below feed the same list, for example intBypass from flex channels, matrix masters and
        // summing busses.
        List<BooleanProperty> dspFlex = new ArrayList<>();
        List<BooleanProperty> dspSum = new ArrayList<>();
        List<BooleanProperty> dspMat64 = new ArrayList<>();
        List<BooleanProperty> dspSettings = new ArrayList<>();
        List<BooleanProperty> dspPlugins = new ArrayList<>();
        List<BooleanProperty> intBypass = new ArrayList<>();
        List<BooleanProperty> inMng = new ArrayList<>();
        List<BooleanProperty> intFlex = new ArrayList<>();
        List<BooleanProperty> intMat64 = new ArrayList<>();
        List<BooleanProperty> intSumRouting = new ArrayList<>();
        List<BooleanProperty> automixSettings = new ArrayList<>();
        List<BooleanProperty> automixChannel = new ArrayList<>();
        List<BooleanProperty> gpio = new ArrayList<>();

        // FACADE
        final ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        // The DSP sub-facade supplies flex channels, the matrix, summing busses, plugins, input
        // managers, automix groups and group channels.
        final ProdigyMXDspFacade dspFacade = theFacade.getDspFacade();

        // INPUT TAB
        final List<ProdigyMXInputChannelFX> inputChannels = theFacade.getInputChannels();

        // Each input channel contributes five flags to five parallel lists, so element k of each
        // list belongs to input channel k.
        for (ProdigyMXInputChannelFX inputChannel : inputChannels) {
            BooleanProperty trim = inputChannel.getTrimScopeSetProperty();
            BooleanProperty mute = inputChannel.getMuteScopeSetProperty();
            BooleanProperty phase = inputChannel.getPhaseScopeSetProperty();
            BooleanProperty level = inputChannel.getLevelScopeSetProperty();
            BooleanProperty label = inputChannel.getLabelScopeSetProperty();

            // The level flag is stored in inGains. Later it sits after all trims inside inLevels.
            inGains.add(level);
            inTrims.add(trim);
            inMute.add(mute);
            inPhases.add(phase);
            inLabels.add(label);
        }

        // The levels detail holds all trims first, then all gains. With N input channels it has 2N
        // entries; for example, 64 channels give 128.
        inLevels.addAll(inTrims);
        inLevels.addAll(inGains);

        // The input category concatenates its details in the order levels, mute, labels, phase.
        input.addAll(inLevels);
        input.addAll(inMute);
        input.addAll(inLabels);
        input.addAll(inPhases);

        // OUTPUT TAB
        List<ProdigyMXOutputChannelFX> outputChannels = theFacade.getOutputChannels();

        // As with inputs, each output channel adds one flag of each kind, keeping channel order
        // across the five lists.
        for (ProdigyMXOutputChannelFX outputChannel : outputChannels) {
            BooleanProperty outTrim = outputChannel.getTrimScopeSetProperty();
            BooleanProperty outMute = outputChannel.getMuteScopeSetProperty();
            BooleanProperty outPhase = outputChannel.getPhaseScopeSetProperty();
            BooleanProperty outLevel = outputChannel.getLevelScopeSetProperty();
            BooleanProperty outLabel = outputChannel.getLabelScopeSetProperty();

            outTrims.add(outTrim);
            outPhases.add(outPhase);
            outMutes.add(outMute);
            outLevels.add(outLevel);
            outLabels.add(outLabel);
        }

        // Appending the trims makes the output levels detail cover both the level flag and the
        // trim flag of every output.
        outLevels.addAll(outTrims);

        // The output category is assembled from the detail lists, and the format flags are
        // appended after them.
        output.addAll(outLevels);
        output.addAll(outMutes);
        output.addAll(outTrims);
        output.addAll(outPhases);
        output.addAll(outLabels);

        // Format flags come from named device properties and from the network module slots;
        // getOutputFormatsProperties gathers them in a fixed order.
        List<BooleanProperty> formats = getOutputFormatsProperties();
        output.addAll(formats);

        // ROUTING TAB
        for (int netIdx = 0; netIdx < 6; netIdx++) {
            // Each network owns a block of 256 consecutive output channels. netIdx 0 covers
            // 0..255, netIdx 2 covers 512..767 and netIdx 5 covers 1280..1535. Blocks 0 and 1 feed
            // the first routing category and blocks 2 to 5 feed the second.
            int from = 256 * netIdx;
            List<BooleanProperty> tmpProps = getOutputPatches(from, (from + 256));
            if (netIdx < 2) {
                lowerNetProps.add(tmpProps);
            } else {
                upperNetProps.add(tmpProps);
            }
        }

        // The two MADI blocks follow the six network blocks. 0x0600 is 1536 (6 × 256), and each
        // block is 64 channels wide: 1536..1599 and 1600..1663. The output channel list needs at
        // least 1664 entries, otherwise subList throws IndexOutOfBoundsException.
        List<BooleanProperty> madi1 = getOutputPatches(0x0600, 0x0640);
        List<BooleanProperty> madi2 = getOutputPatches(0x0640, 0x0680);

        List<BooleanProperty> phones = new ArrayList<>();
        ProdigyMXRoutingFacade routingFacade = theFacade.getRoutingFacade();
        // For each phones channel, the flags of its routing value are collected in the same way
        // getOutputPatches handles the network and MADI blocks.
        for (ProdigyMXOutputChannelFX phoneCh : theFacade.getPhonesChannels()) {
            ValueFX destination = routingFacade.getRoutingValue(phoneCh);
            phones.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(destination.getOrigin()));
        }

        // The first routing category concatenates MADI1, MADI2, NET1, NET2 and the phones flags.
        // This is the same order as the detail names declared for routingString1.
        lowerRouting.addAll(madi1);
        lowerRouting.addAll(madi2);
        for (List<BooleanProperty> aList : lowerNetProps) {
            lowerRouting.addAll(aList);
        }
        lowerRouting.addAll(phones);

        // Only NET3 to NET6 make up the second routing category; it has no MADI or phones entries.
        for (List<BooleanProperty> aList : upperNetProps) {
            upperRouting.addAll(aList);
        }

        // SETTINGS TAB

        // GENERAL
        List<BooleanProperty> general = new ArrayList<>(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("ltcSource").getOrigin(),
                virtualDeviceFX.getProperty("silentMode").getOrigin(),
                virtualDeviceFX.getProperty("tempThreshold").getOrigin(),
                virtualDeviceFX.getProperty("color").getOrigin()
        ));
        ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("midi_xp")).stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .forEach(valueFX -> general.addAll(
                        scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.getOrigin())
                ));

        // The midiProtocol flags follow the ltcSource, silentMode, tempThreshold and color flags
        // and every value of the midi_xp entries in the values map. That entry must be a list of
        // maps from string to ValueFX for the unchecked cast above to hold when its elements are
        // used.
        PropertyFX midiProtocol = virtualDeviceFX.getProperty("midiProtocol");
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(midiProtocol.getOrigin()));

        // Generator channels supply level and mute flags for the general settings detail.
        List<ProdigyMXInputChannelFX> generatorsChannels = theFacade.getGeneratorsChannels();

        // subList(2, 8) takes the generator channels at indices 2 to 7, which is six channels. The
        // first two contribute no flags here. A list with fewer than eight channels makes subList
        // throw.
        for (ProdigyMXInputChannelFX generatorChannel : generatorsChannels.subList(2,8)) {
            general.add(generatorChannel.getLevelScopeSetProperty());
            general.add(generatorChannel.getMuteScopeSetProperty());

        }

        // The two tone frequency properties complete the generator part of the general detail.
        // Each named property has to exist, since getOrigin is called on the lookup result
        // directly.
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("toneFrequency1").getOrigin()));
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("toneFrequency2").getOrigin()));

        // DSP
        List<ProdigyMXFlexChannelFX> flexChannels = dspFacade.getFlexChannels();
        // Each flex channel feeds three places: its standard flags go to the DSP flex detail, its
        // automix flags go to the automix channel detail, and its plugin bypass flags go to
        // internal routing.
        for (ProdigyMXFlexChannelFX channel : flexChannels) {
            dspFlex.addAll(channel.getStandardScopeSetProperties());
            automixChannel.addAll(channel.getAutomixStandardScopeSetProperties());
            // Each insert point plugin contributes the flags of its bypass element. They go to the
            // BYPASS detail of internal routing, not to the DSP category.
            for (ProdigyMXInsertPointFacade plugin : channel.getPluginsUnmodifiable()) {
                ComponentDomainElementFX<?> bypassElement = plugin.getBypassComponentDomainElementFX();
                // With a single argument, getFromFX yields a one-element array holding that
                // element's origin.
                ComponentDomainElement[] elements = getFromFX(bypassElement);
                intBypass.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(elements));
            }
        }

        ProdigyMXMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
        ObservableList<ProdigyMXMatrix64x64BusFacade> matrixBusses = matrixFacade.getMatrixBusses();
        // An index loop rather than a for-each is used because the bus index also selects the
        // shared stereo configuration further down.
        for (int i = 0; i < matrixBusses.size(); i++) {
            ProdigyMXMatrix64x64BusFacade bus = matrixBusses.get(i);
            ProdigyMXMatrixMasterChannelFX master = bus.getMaster();

            // Plugin bypass flags of each matrix master join the same intBypass list as the flex
            // channel plugins.
            ObservableList<ProdigyMXInsertPointFacade> plugins = master.getPluginsUnmodifiable();
            for (ProdigyMXInsertPointFacade plugin : plugins) {
                ComponentDomainElement[] fromFX = getFromFX(plugin.getBypassComponentDomainElementFX());
                intBypass.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX));
            }

            // For each bus, the master's flags come first and then the flags of every source of
            // that bus, all in the MATMIX 64x64 DSP detail.
            dspMat64.addAll(master.getStandardScopeSetProperties());

            for (ProdigyMXMatrixSourceChannelFX source : bus.getSources()) {
                dspMat64.addAll(source.getStandardScopeSetProperties());
            }

            // two busses share one stereo configuration
            ObservableList<ProdigyMXMatrixStereoConfig> stereoConfigs = matrixFacade.getStereoConfigs();
            // Integer division maps bus i to stereo config i / 2: busses 0 and 1 use config 0, and
            // bus 5 uses config 2. The stereo config list therefore needs at least half as many
            // entries as there are busses, rounded up.
            int stereoIdx = i / 2;
            ProdigyMXMatrixStereoConfig stereoConfig = stereoConfigs.get(stereoIdx);
            // The pan law element of the stereo config is the only stereo setting collected. Its
            // flags go to the DSP SET detail.
            ComponentDomainElementFX<?> panLawComponentDomainElementFX = stereoConfig.getPanLawComponentDomainElementFX();
            ComponentDomainElement[] fromFX = getFromFX(panLawComponentDomainElementFX);
            dspSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX));
        }

        // Summing busses contribute their plugin bypass flags to internal routing and their
        // standard flags to the SUM BUS DSP detail.
        List<ProdigyMXSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        for (ProdigyMXSummingBusChannelFX summingBus : summingBusses) {
            ObservableList<ProdigyMXInsertPointFacade> plugins = summingBus.getPluginsUnmodifiable();
            for (ProdigyMXInsertPointFacade plugin : plugins) {
                ComponentDomainElementFX<?> bypassComponentDomainElementFX = plugin.getBypassComponentDomainElementFX();
                ComponentDomainElement[] fromFX = getFromFX(bypassComponentDomainElementFX);
                intBypass.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX));
            }
            dspSum.addAll(summingBus.getStandardScopeSetProperties());
        }

        // The flex channel routing values are converted to origin elements in one batch. The
        // ValueFX array fills the varargs parameter of getFromFX directly, so no extra wrapping
        // array is created.
        List<ValueFX> flexChannelRoutingValues = routingFacade.getFlexChannelRoutingValues();
        ComponentDomainElement[] fromFX = getFromFX(flexChannelRoutingValues.toArray(new ValueFX[]{}));
        intFlex.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX));

        // Matrix routing values are handled like the flex routing values, but they go to the
        // MATMIX 64x64 detail of internal routing.
        List<ValueFX> mixer64x64RoutingValues = routingFacade.getMixer64x64RoutingValues();
        ComponentDomainElement[] fromFX1 = getFromFX(mixer64x64RoutingValues.toArray(new ValueFX[]{}));
        intMat64.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX1));

        // Every component element of each input manager is snapshotted under the INPUT MNG detail
        // of internal routing.
        List<ProdigyMXInputManagerFacade> inputManagers = dspFacade.getInputManagers();
        for (ProdigyMXInputManagerFacade inputManager : inputManagers) {
            ComponentDomainElementFX<?>[] allComponentDomainElementsFX = inputManager.getAllComponentDomainElementsFX();
            ComponentDomainElement[] fromFX2 = getFromFX(allComponentDomainElementsFX);
            inMng.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX2));
        }

        // Both the IO and the DSP assign segments are lists of value lists. Every single value's
        // flags go to the SUM BUS detail of internal routing.
        ProdigyMXBusAssignFacade busAssignFacade = theFacade.getBusAssignFacade();
        for (List<ValueFX> valueList : busAssignFacade.getAssignIOSegments()) {
            for (ValueFX valueFX : valueList) {
                ComponentDomainElement[] fromFX2 = getFromFX(valueFX);
                intSumRouting.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX2));
            }
        }

        // The DSP segments follow the IO segments in the same intSumRouting list.
        for (List<ValueFX> valueList : busAssignFacade.getAssignDSPSegments()) {
            for (ValueFX valueFX : valueList) {
                ComponentDomainElement[] fromFX2 = getFromFX(valueFX);
                intSumRouting.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX2));
            }
        }

        // IIR equalizers, delays and dynamics all feed the PLUGINS detail of the DSP category, in
        // that order, each through all of its component elements.
        for (ProdigyMXIirEqualizerFacade equalizer : dspFacade.getIirEqualizers()) {
            ComponentDomainElementFX<?>[] componentDomainElementsFX = equalizer.getComponentDomainElementsFX();
            ComponentDomainElement[] fromFX2 = getFromFX(componentDomainElementsFX);
            dspPlugins.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX2));
        }

        // Delay plugin flags follow the equalizer flags in dspPlugins.
        for (ProdigyMXDelayFacade delay : dspFacade.getDelays()) {
            ComponentDomainElementFX<?>[] componentDomainElementsFX = delay.getComponentDomainElementsFX();
            ComponentDomainElement[] fromFX2 = getFromFX(componentDomainElementsFX);
            dspPlugins.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX2));
        }


        // Dynamics flags come last in dspPlugins.
        for (ProdigyMXDynamicFacade dynamic : dspFacade.getDynamics()) {
            ComponentDomainElementFX<?>[] componentDomainElementsFX = dynamic.getComponentDomainElementsFX();
            ComponentDomainElement[] fromFX2 = getFromFX(componentDomainElementsFX);
            dspPlugins.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX2));
        }

        // Each automix group contributes the flags of its label, speed and bias elements, in that
        // order, to the automix group detail.
        AutomixGroupsFacade automixGroupsFacade = dspFacade.getAutomixGroupsFacade();
        ObservableList<AutomixGroupFacade> automixGroupList = automixGroupsFacade.getGroupList();
        for (AutomixGroupFacade groupFacade : automixGroupList) {
            ComponentDomainElementFX<?> labelElement = groupFacade.getLabelComponentDomainElementFX();
            ComponentDomainElement[] labelElements = getFromFX(labelElement);
            automixSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(labelElements));

            // The speed element is read into releaseElement, and its flags follow the label flags
            // of the same group.
            ComponentDomainElementFX<?> releaseElement = groupFacade.getSpeedComponentDomainElementFX();
            ComponentDomainElement[] releaseElements = getFromFX(releaseElement);
            automixSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(releaseElements));

            ComponentDomainElementFX<?> biasElement = groupFacade.getBiasComponentDomainElementFX();
            ComponentDomainElement[] biasElements = getFromFX(biasElement);
            automixSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(biasElements));
        }

        // The DSP category holds every flag of its five detail lists, so it reaches all DSP flags
        // gathered above.
        dsp.addAll(dspFlex);
        dsp.addAll(dspMat64);
        dsp.addAll(dspSum);
        dsp.addAll(dspSettings);
        dsp.addAll(dspPlugins);

        // Group settings come before channel flags in the automix category.
        automix.addAll(automixSettings);
        automix.addAll(automixChannel);

        // Internal routing concatenates the bypass, bus assignment, flex routing, matrix routing
        // and input manager lists.
        internalRouting.addAll(intBypass);
        internalRouting.addAll(intSumRouting);
        internalRouting.addAll(intFlex);
        internalRouting.addAll(intMat64);
        internalRouting.addAll(inMng);

        // SLOT NAMES
        @SuppressWarnings("unchecked") List<Map<String, ValueFX>> inNamesMap = (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("input_slot_name");
        @SuppressWarnings("unchecked") List<Map<String, ValueFX>> outNamesMap = (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("slot_name");

        inNamesMap.stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .forEach(valueFX -> {
                    // Every value of every input slot name map adds its flags to the general
                    // detail, so slot names are snapshotted as general settings.
                    Value value = valueFX.getOrigin();
                    general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(value));
                });


        outNamesMap.stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .forEach(valueFX -> {
                    // Output slot names are handled the same way and also end up in general.
                    Value value = valueFX.getOrigin();
                    general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(value));
                });

        // LOUDNESS
        ProdigyLoudnessMeterFacade mappingFacade = ProdigyLoudnessMeterFacade.getInstance(virtualDeviceFX);

        // Each loudness meter constant contributes one meter value and one label. The label is
        // looked up by the constant's ordinal, so reordering the enum constants changes which
        // label is paired with each meter.
        for (ProdigyLoudnessMeter loudnessMeter : ProdigyLoudnessMeter.values()) {
            ComponentDomainElementFX<?> meterValue = mappingFacade.getMeterValue(loudnessMeter);
            List<BooleanProperty> properties = scopeSetFX.getAllSnapshottableBooleanProperties(meterValue.getOrigin());
            general.addAll(properties);

            ComponentDomainElementFX<?> labelValue = mappingFacade.getLabelComponentDomainElementFX(loudnessMeter.ordinal());
            general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(labelValue.getOrigin()));
        }

        // The loudness mode flags are the last additions to general.
        PropertyFX loudnessMode = virtualDeviceFX.getProperty("loudnessMode");
        List<BooleanProperty> modeBoolean = scopeSetFX.getAllSnapshottableBooleanProperties(loudnessMode.getOrigin());
        general.addAll(modeBoolean);

        // general is copied into settings at this point. Nothing is added to general afterwards;
        // anything added later would reach the general detail but not the settings category.
        settings.addAll(general);

        // MADI INTERFACE
        List<BooleanProperty> redundancy = new ArrayList<>(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("madiRedundancyMode").getOrigin(),
                virtualDeviceFX.getProperty("madiRedundancyForceSource").getOrigin()
        ));
        // Each network facade adds four flags from its MADI module: red mode, force source, and
        // the MADI4 variants of both. These follow the two device-level redundancy properties.
        for (ProdigyMXNetworkFacade networkFacade : theFacade.getNetworkFacades()) {
            BasicMadi2ModuleFacade moduleFacade = networkFacade.getMadi2ModuleFacade();
            redundancy.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                    moduleFacade.getRedModeComponentDomainElementFX().getOrigin(),
                    moduleFacade.getForceSourceComponentDomainElementFX().getOrigin(),
                    moduleFacade.getMadi4RedModeComponentDomainElementFX().getOrigin(),
                    moduleFacade.getMadi4ForceSourceComponentDomainElementFX().getOrigin()
            ));
        }
        // Settings so far hold general followed by redundancy. GPIO, monitor and EARS flags are
        // appended after it.
        settings.addAll(redundancy);

        // GPIO
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpiOutput1").getOrigin()));
        // Each of the nine GPIO property names must exist on the device, since getOrigin is called
        // on every lookup result.
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpiOutput2").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpi1Polarity").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpi2Polarity").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpo1Polarity").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpo2Polarity").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("madiToGpo").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("recallSnapshot1").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("recallSnapshot2").getOrigin()));
        // GPIO flags are added to settings before the monitor flags, even though the detail names
        // list GPIO last.
        settings.addAll(gpio);

        // MONITOR
        List<BooleanProperty> monitor = new ArrayList<>(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("monitor1LeftChannel").getOrigin(),
                virtualDeviceFX.getProperty("monitor1RightChannel").getOrigin(),
                virtualDeviceFX.getProperty("monitor2LeftChannel").getOrigin(),
                virtualDeviceFX.getProperty("monitor2RightChannel").getOrigin(),
                virtualDeviceFX.getProperty("phones1RoutingSource").getOrigin(),
                virtualDeviceFX.getProperty("phones2RoutingSource").getOrigin(),
                virtualDeviceFX.getProperty("monitor1RoutingSource").getOrigin(),
                virtualDeviceFX.getProperty("monitor2RoutingSource").getOrigin(),
                virtualDeviceFX.getProperty("phones1Label").getOrigin(),
                virtualDeviceFX.getProperty("phones2Label").getOrigin(),
                virtualDeviceFX.getProperty("monitor1Label").getOrigin(),
                virtualDeviceFX.getProperty("monitor2Label").getOrigin(),
                virtualDeviceFX.getProperty("soloBus").getOrigin(),
                virtualDeviceFX.getProperty("soloBusMonitoringModePH1").getOrigin(),
                virtualDeviceFX.getProperty("soloBusMonitoringModePH2").getOrigin(),
                virtualDeviceFX.getProperty("soloBusMonitoringModeMON1").getOrigin(),
                virtualDeviceFX.getProperty("soloBusMonitoringModeMON2").getOrigin()
        ));
        // The monitor detail is built from seventeen named properties covering monitor channels,
        // routing sources, labels and solo bus modes.
        settings.addAll(monitor);

        // SOURCES
        List<BooleanProperty> syncSrc = new ArrayList<>();
        // The clock settings detail starts with six device-level properties. Per-slot and word
        // clock entries are appended by the loops that follow.
        List<BooleanProperty> syncClock = new ArrayList<>(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("followRange").getOrigin(),
                virtualDeviceFX.getProperty("manualSync").getOrigin(),
                virtualDeviceFX.getProperty("clockRange").getOrigin(),
                virtualDeviceFX.getProperty("clockPriorities").getOrigin(),
                virtualDeviceFX.getProperty("videoBase").getOrigin(),
                virtualDeviceFX.getProperty("ltcAutoEnable").getOrigin()
        ));
        // For a slot whose payload is p, the property p + "AutoEnable" always goes to the clock
        // settings. Which SRC properties are read depends on the slot kind.
        for (ProdigyMXFacade.Slot value : ProdigyMXFacade.Slot.values()) {
            String payload = value.getPayload();
            Property property = virtualDeviceFX.getProperty(payload + "AutoEnable").getOrigin();
            syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(property));
            // MADI1 and MADI2 use four fast SRC properties built from the payload (InFastSrc,
            // OutFastSrc, FastSrcFS, AutoFastSrc). Every other slot uses the single property p +
            // "Src".
            if (!Objects.equals(value, ProdigyMXFacade.Slot.MADI1) &&
                    !Objects.equals(value, ProdigyMXFacade.Slot.MADI2)) {
                syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                        virtualDeviceFX.getProperty(payload + "Src").getOrigin()
                ));

            } else {
                syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                        virtualDeviceFX.getProperty(payload + "InFastSrc").getOrigin(),
                        virtualDeviceFX.getProperty(payload + "OutFastSrc").getOrigin(),
                        virtualDeviceFX.getProperty(payload + "FastSrcFS").getOrigin(),
                        virtualDeviceFX.getProperty(payload + "AutoFastSrc").getOrigin()
                ));
            }
        }

        // The loop runs once, with i = 0, so it reads wck1AutoEnable, wck1OutTerm75 and
        // wck1Out1FS. The counter form builds the numbered name from i + 1.
        for (int i = 0; i < 1; i++) {
            syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                    virtualDeviceFX.getProperty("wck" + (i + 1) + "AutoEnable").getOrigin(),
                    virtualDeviceFX.getProperty("wck" + (i + 1) + "OutTerm75").getOrigin(),
                    virtualDeviceFX.getProperty("wck" + (i + 1) + "Out1FS").getOrigin()
            ));
        }

        // Each network facade adds SRC in, SRC out and SRC FS flags for every MADI module slot,
        // then one SRC flag for every netbase duo slot.
        for (ProdigyMXNetworkFacade networkFacade : theFacade.getNetworkFacades()) {
            BasicMadi2ModuleFacade madiNetbaseModuleFacade = networkFacade.getMadi2ModuleFacade();
            for (ProdigyMadi2SlotFacade slotFacade : madiNetbaseModuleFacade.getSlotFacades()) {
                syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                        slotFacade.getSrcInComponentDomainElementFX().getOrigin(),
                        slotFacade.getSrcOutComponentDomainElementFX().getOrigin(),
                        slotFacade.getSrcFSComponentDomainElementFX().getOrigin()
                ));
            }
            BasicNetbaseDuoModuleFacade netbaseDuoFacade = networkFacade.getNetbaseDuoModuleFacade();
            for (NetbaseDuoSlotFacade slotFacade : netbaseDuoFacade.getSlotFacades()) {
                syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(slotFacade.getSrcComponentDomainElementFX().getOrigin()));
            }
        }

        // Clock flags precede SRC flags in the sync category, matching the order of its two detail
        // names.
        sync.addAll(syncClock);
        sync.addAll(syncSrc);

        // GROUPS
        List<ProdigyMXGroupChannelFX> groupChannels = dspFacade.getGroupChannels();

        // Per-detail lists of the groups category, filled in group channel order.
        List<BooleanProperty> groupLevels = new ArrayList<>();
        List<BooleanProperty> groupMutes = new ArrayList<>();
        List<BooleanProperty> groupLabels = new ArrayList<>();
        List<BooleanProperty> groupDelays = new ArrayList<>();
        List<BooleanProperty> groupFading = new ArrayList<>();

        // Level, mute and label flags are taken directly from each group channel. Delay and
        // fade-out flags come through its sub-facades.
        for (ProdigyMXGroupChannelFX groupChannel : groupChannels) {
            groupLevels.add(groupChannel.getLevelScopeSetProperty());
            groupMutes.add(groupChannel.getMuteScopeSetProperty());
            groupLabels.add(groupChannel.getLabelScopeSetProperty());

            // Every component element of the group's delay facade is snapshotted under the DELAYS
            // detail.
            ProdigyMXDelayFacade delayFacade = groupChannel.getDelayFacade();
            ComponentDomainElementFX<?>[] delayComponents = delayFacade.getComponentDomainElementsFX();
            groupDelays.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(delayComponents)));

            // The fade-out facade supplies its scope flags as a ready list, which is appended to
            // the FADING detail.
            groupFading.addAll(groupChannel.getFadeoutFacade().getAllScopeSetProperties());
        }
        // The device-wide fadingCoefficient is added once, after all group channels, so it sits at
        // the end of the FADING detail.
        groupFading.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("fadingCoefficient").getOrigin()));

        // The groups category concatenates its details in the same order as the names declared for
        // NAME_GROUP.
        groupProperties.addAll(groupLevels);
        groupProperties.addAll(groupMutes);
        groupProperties.addAll(groupLabels);
        groupProperties.addAll(groupDelays);
        groupProperties.addAll(groupFading);

        // GLOBAL MUTES
        ProdigyMXFacade.Slot[] lowerSlots = {ProdigyMXFacade.Slot.NETWORK1, ProdigyMXFacade.Slot.NETWORK2,
                ProdigyMXFacade.Slot.NETWORK3, ProdigyMXFacade.Slot.NETWORK4,
                ProdigyMXFacade.Slot.NETWORK5};
        // Five network slots form the first global-mute category. NETWORK6 and the two MADI slots
        // form the second, and the DSP mute is added to the second after the loop.
        ProdigyMXFacade.Slot[] upperSlots = {ProdigyMXFacade.Slot.NETWORK6, ProdigyMXFacade.Slot.MADI1,
                ProdigyMXFacade.Slot.MADI2};

        // The HashMap keeps each slot's flags for the detail registration near the end. Iterating
        // it follows hash order, not the array order, while lowerGlobalMutes keeps the array
        // order.
        Map<ProdigyMXFacade.Slot, List<BooleanProperty>> lowerMutesMap = new HashMap<>();
        for (ProdigyMXFacade.Slot slot : lowerSlots) {
            String payload = slot.getPayload();
            // The property name is "muteAll" followed by the camelized slot payload. That property
            // must exist on the device, or getOrigin is called on a missing lookup.
            List<BooleanProperty> propertyList = scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("muteAll" + StringUtils.camelize(payload)).getOrigin());
            lowerMutesMap.put(slot, propertyList);
            lowerGlobalMutes.addAll(propertyList);
        }

        Map<ProdigyMXFacade.Slot, List<BooleanProperty>> upperMutesMap = new HashMap<>();
        for (ProdigyMXFacade.Slot slot : upperSlots) {
            String payload = slot.getPayload();
            List<BooleanProperty> propertyList = scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("muteAll" + StringUtils.camelize(payload)).getOrigin());
            upperMutesMap.put(slot, propertyList);
            upperGlobalMutes.addAll(propertyList);
        }
        // The DSP mute has no slot, so it is kept in its own list and registered separately as
        // MUTE DSP.
        List<BooleanProperty> muteDspProps = scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("muteAllDsp").getOrigin());
        upperGlobalMutes.addAll(muteDspProps);

        // EARS
        List<BooleanProperty> settingsEars = new ArrayList<>();

        // Each EARS port contributes four flags in a fixed order: port, port DR, priority and
        // force.
        for (ProdigyMXData.EARSPortEnum value : ProdigyMXData.EARSPortEnum.values()) {
            ProdigyMXEARSFacade earsFacade = theFacade.getEARSFacade(value);

            ValueFX portValue = earsFacade.getPortComponentDomainElementFX();
            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(portValue.getOrigin()));

            ValueFX portDRValue = earsFacade.getPortDRComponentDomainElementFX();
            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(portDRValue.getOrigin()));

            ValueFX priorityValue = earsFacade.getPriorityComponentDomainElementFX();
            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(priorityValue.getOrigin()));

            ValueFX forceValue = earsFacade.getForceComponentDomainElementFX();
            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(forceValue.getOrigin()));
        }
        // EARS flags are the last additions to the settings category.
        settings.addAll(settingsEars);

        // Localized captions serve as category and detail keys. They are computed once and reused
        // in every later call, so each key is spelled the same throughout.
        MultiBundle bundle = ProdigyBundle.getAllBundlesAbove();
        final String inputString = bundle.getString("input").toUpperCase();
        final String labelsString = bundle.getString("labels").toUpperCase();
        final String muteString = bundle.getString("mute_caps").toUpperCase();
        final String levelsString = bundle.getString("levels").toUpperCase();
        final String settingString = bundle.getString("settings").toUpperCase();
        final String generalString = bundle.getString("general").toUpperCase();
        final String outString = bundle.getString("out_caps").toUpperCase();
        // The routing keys are the uppercased routing caption followed by a space and a digit; a
        // caption of "Routing" would give "ROUTING 1" and "ROUTING 2".
        final String routingString1 = bundle.getString("routing").toUpperCase() + " " + 1;
        final String routingString2 = bundle.getString("routing").toUpperCase() + " " + 2;

        // Declares a category with its detail names. Input uses the literal "MUTE" while output
        // uses muteString, and the later input calls repeat the literal so the keys match.
        setScopeSetDetail(inputString, levelsString, "MUTE", "Φ", labelsString);

        // Every later setScopeDetailProperties and setDetailsTabIndexes call addresses a detail by
        // one of the exact strings declared in these calls.
        setScopeSetDetail(NAME_INTERNAL_ROUTING, "INPUT MNG", "BYPASS", "FLEX CH", "MATMIX 64x64", "SUM BUS");
        setScopeSetDetail(NAME_DSP, "DSP SET", "FLEX CH", "PLUGINS", "MATMIX 64x64", "SUM BUS");
        setScopeSetDetail(NAME_AUTOMIX, "AUTOMIX CHANNELS", "AUTOMIX GROUPS");
        // Detail names NET1 and NET2 here, and NET3 to NET6 in the next call, are the same strings
        // the numbered loops near the end generate.
        setScopeSetDetail(routingString1, "MADI1", "MADI2", "NET1", "NET2", "PH MNTR");
        setScopeSetDetail(routingString2, "NET3", "NET4", "NET5", "NET6");
        setScopeSetDetail(outString, levelsString, muteString, "Φ", labelsString, "FORMATS");
        setScopeSetDetail(NAME_SYNC_SRC, "CLOCK SETTINGS", "SRC");
        setScopeSetDetail(NAME_GROUP, "LEVELS", "MUTE", "LABELS", "DELAYS", "FADING");
        // These fixed mute names have to coincide with the names generated from the default slot
        // names further down, for the flags and tab keys to land on these details.
        setScopeSetDetail(NAME_GLOBAL_MUTES_1, "MUTE NET1", "MUTE NET2", "MUTE NET3", "MUTE NET4", "MUTE NET5");
        // MUTE DSP is the one name in this category that is written out literally again when it is
        // registered.
        setScopeSetDetail(NAME_GLOBAL_MUTES_2, "MUTE NET6", "MUTE MADI1", "MUTE MADI2", "MUTE DSP");
        setScopeSetDetail(settingString, generalString, "MONITOR", "EARS", "MADI REDUND", "GPIO");

        // Each category receives its combined flag list; the per-detail subsets are attached
        // separately below.
        setScopeSetProperties(inputString, input);
        setScopeSetProperties(NAME_DSP, dsp);
        setScopeSetProperties(NAME_AUTOMIX, automix);
        setScopeSetProperties(NAME_INTERNAL_ROUTING, internalRouting);
        setScopeSetProperties(routingString1, lowerRouting);
        setScopeSetProperties(routingString2, upperRouting);
        setScopeSetProperties(outString, output);
        setScopeSetProperties(NAME_SYNC_SRC, sync);
        setScopeSetProperties(NAME_GROUP, groupProperties);
        setScopeSetProperties(NAME_GLOBAL_MUTES_1, lowerGlobalMutes);
        setScopeSetProperties(NAME_GLOBAL_MUTES_2, upperGlobalMutes);
        setScopeSetProperties(settingString, settings);

        // The input category points to the input tab as a whole. The detail keys below list the
        // individual pages.
        setTabIndexes(inputString, new ShowedTabKeys(DeviceTabNames.INPUT));
        // Fifty-two page keys: eight pages per network in 32-channel steps up to 256 for six
        // networks, plus two pages each for MADI1 and MADI2.
        ShowedTabKeys[] inputShowedTabKeys = {
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK1, Network1.NETWORK1_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK1, Network1.NETWORK1_64),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK1, Network1.NETWORK1_96),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK1, Network1.NETWORK1_128),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK1, Network1.NETWORK1_160),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK1, Network1.NETWORK1_192),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK1, Network1.NETWORK1_224),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK1, Network1.NETWORK1_256),

                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK2, Network2.NETWORK2_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK2, Network2.NETWORK2_64),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK2, Network2.NETWORK2_96),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK2, Network2.NETWORK2_128),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK2, Network2.NETWORK2_160),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK2, Network2.NETWORK2_192),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK2, Network2.NETWORK2_224),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK2, Network2.NETWORK2_256),

                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK3, Network3.NETWORK3_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK3, Network3.NETWORK3_64),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK3, Network3.NETWORK3_96),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK3, Network3.NETWORK3_128),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK3, Network3.NETWORK3_160),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK3, Network3.NETWORK3_192),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK3, Network3.NETWORK3_224),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK3, Network3.NETWORK3_256),

                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK4, Network4.NETWORK4_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK4, Network4.NETWORK4_64),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK4, Network4.NETWORK4_96),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK4, Network4.NETWORK4_128),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK4, Network4.NETWORK4_160),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK4, Network4.NETWORK4_192),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK4, Network4.NETWORK4_224),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK4, Network4.NETWORK4_256),

                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK5, Network5.NETWORK5_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK5, Network5.NETWORK5_64),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK5, Network5.NETWORK5_96),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK5, Network5.NETWORK5_128),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK5, Network5.NETWORK5_160),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK5, Network5.NETWORK5_192),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK5, Network5.NETWORK5_224),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK5, Network5.NETWORK5_256),

                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK6, Network6.NETWORK6_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK6, Network6.NETWORK6_64),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK6, Network6.NETWORK6_96),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK6, Network6.NETWORK6_128),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK6, Network6.NETWORK6_160),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK6, Network6.NETWORK6_192),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK6, Network6.NETWORK6_224),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.NETWORK6, Network6.NETWORK6_256),

                new ShowedTabKeys(DeviceTabNames.INPUT, Input.MADI1, Madi1.MADI1_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.MADI1, Madi1.MADI1_64),

                new ShowedTabKeys(DeviceTabNames.INPUT, Input.MADI2, Madi2.MADI2_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, Input.MADI2, Madi2.MADI2_64),

        };
        // The labels detail reaches the same input pages plus thirteen routing input pages,
        // because the channel labels also appear there.
        setDetailsTabIndexes(inputString, labelsString,
                ArraysUtils.append(inputShowedTabKeys, new ShowedTabKeys[]{
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.NETWORK1),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.NETWORK2),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.NETWORK3),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.NETWORK4),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.NETWORK5),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.NETWORK6),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.MADI1),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.MADI2),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.GENERATOR),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.INPUT_MANAGER),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.FLEX_CHANNELS),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.MATMIX_64x64),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SUMMING_BUS)
                }));
        // Levels, phase and mute share the input page array without the routing pages.
        setDetailsTabIndexes(inputString, levelsString, inputShowedTabKeys);
        setDetailsTabIndexes(inputString, "Φ", inputShowedTabKeys);
        setDetailsTabIndexes(inputString, "MUTE", inputShowedTabKeys);

        // The output category points to the output tab, with the same page layout as the inputs.
        setTabIndexes(outString, new ShowedTabKeys(DeviceTabNames.OUTPUT));
        // The same fifty-two network and MADI page keys as for inputs, but under the output tab.
        ShowedTabKeys[] outputShowedTabKeys = {
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK1, Network1.NETWORK1_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK1, Network1.NETWORK1_64),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK1, Network1.NETWORK1_96),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK1, Network1.NETWORK1_128),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK1, Network1.NETWORK1_160),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK1, Network1.NETWORK1_192),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK1, Network1.NETWORK1_224),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK1, Network1.NETWORK1_256),

                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK2, Network2.NETWORK2_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK2, Network2.NETWORK2_64),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK2, Network2.NETWORK2_96),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK2, Network2.NETWORK2_128),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK2, Network2.NETWORK2_160),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK2, Network2.NETWORK2_192),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK2, Network2.NETWORK2_224),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK2, Network2.NETWORK2_256),

                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK3, Network3.NETWORK3_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK3, Network3.NETWORK3_64),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK3, Network3.NETWORK3_96),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK3, Network3.NETWORK3_128),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK3, Network3.NETWORK3_160),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK3, Network3.NETWORK3_192),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK3, Network3.NETWORK3_224),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK3, Network3.NETWORK3_256),

                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK4, Network4.NETWORK4_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK4, Network4.NETWORK4_64),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK4, Network4.NETWORK4_96),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK4, Network4.NETWORK4_128),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK4, Network4.NETWORK4_160),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK4, Network4.NETWORK4_192),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK4, Network4.NETWORK4_224),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK4, Network4.NETWORK4_256),

                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK5, Network5.NETWORK5_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK5, Network5.NETWORK5_64),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK5, Network5.NETWORK5_96),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK5, Network5.NETWORK5_128),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK5, Network5.NETWORK5_160),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK5, Network5.NETWORK5_192),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK5, Network5.NETWORK5_224),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK5, Network5.NETWORK5_256),

                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK6, Network6.NETWORK6_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK6, Network6.NETWORK6_64),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK6, Network6.NETWORK6_96),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK6, Network6.NETWORK6_128),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK6, Network6.NETWORK6_160),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK6, Network6.NETWORK6_192),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK6, Network6.NETWORK6_224),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.NETWORK6, Network6.NETWORK6_256),

                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.MADI1, Madi1.MADI1_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.MADI1, Madi1.MADI1_64),

                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.MADI2, Madi2.MADI2_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.MADI2, Madi2.MADI2_64),

        };
        // The labels detail adds ten routing output pages, including both phones outputs, to the
        // output pages.
        setDetailsTabIndexes(outString, labelsString,
                ArraysUtils.append(outputShowedTabKeys, new ShowedTabKeys[]{
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK1),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK2),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK3),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK4),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK5),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK6),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI1),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI2),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES1),
                        new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES2)
                }));
        setDetailsTabIndexes(outString, muteString, outputShowedTabKeys);
        setDetailsTabIndexes(outString, levelsString, outputShowedTabKeys);
        setDetailsTabIndexes(outString, "Φ", outputShowedTabKeys);
        // Format flags live on one formats page, so this detail gets a single key.
        setDetailsTabIndexes(outString, "FORMATS", new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.FORMATS));

        // DSP detail flag lists are attached under the names declared for NAME_DSP.
        setScopeDetailProperties(NAME_DSP, "FLEX CH", dspFlex);
        setScopeDetailProperties(NAME_DSP, "PLUGINS", dspPlugins);
        setScopeDetailProperties(NAME_DSP, "MATMIX 64x64", dspMat64);
        setScopeDetailProperties(NAME_DSP, "SUM BUS", dspSum);
        setScopeDetailProperties(NAME_DSP, "DSP SET", dspSettings);
        // The DSP category points to the DSP tab itself; its details narrow this down to
        // sub-pages.
        setTabIndexes(NAME_DSP, new ShowedTabKeys(ProdigyMXTabNames.DSP));
        setDetailsTabIndexes(NAME_DSP, "DSP SET",
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.DSP_SETTINGS, ProdigyMXTabNames.Dsp.DspSettings.FLEX_CHANNELS),
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.DSP_SETTINGS, ProdigyMXTabNames.Dsp.DspSettings.MATMIX_64)
        );
        // Flex channel flags are shown on two pages, starting at channel 1 and channel 33.
        setDetailsTabIndexes(NAME_DSP, "FLEX CH",
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.FLEX_CHANNELS, ProdigyMXTabNames.Dsp.DspFlex.FLEX_CHANNELS_1),
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.FLEX_CHANNELS, ProdigyMXTabNames.Dsp.DspFlex.FLEX_CHANNELS_33)
        );
        // Plugin flags span six pages: two each for delays, dynamics and IIR equalizers.
        setDetailsTabIndexes(NAME_DSP, "PLUGINS",
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.PLUGINS, ProdigyMXTabNames.Dsp.Plugins.DELAY, ProdigyMXTabNames.Dsp.Delays.DELAY_32),
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.PLUGINS, ProdigyMXTabNames.Dsp.Plugins.DELAY, ProdigyMXTabNames.Dsp.Delays.DELAY_64),
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.PLUGINS, ProdigyMXTabNames.Dsp.Plugins.DYNAMIC, ProdigyMXTabNames.Dsp.Dynamics.DYNAMIC_32),
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.PLUGINS, ProdigyMXTabNames.Dsp.Plugins.DYNAMIC, ProdigyMXTabNames.Dsp.Dynamics.DYNAMIC_64),
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.PLUGINS, ProdigyMXTabNames.Dsp.Plugins.IIR_EQUALIZER, ProdigyMXTabNames.Dsp.IIREqualizers.IIR_EQ_32),
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.PLUGINS, ProdigyMXTabNames.Dsp.Plugins.IIR_EQUALIZER, ProdigyMXTabNames.Dsp.IIREqualizers.IIR_EQ_64)
        );
        setDetailsTabIndexes(NAME_DSP, "MATMIX 64x64", new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.MATMIX_64));
        setDetailsTabIndexes(NAME_DSP, "SUM BUS",
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyTabNames.Dsp.SUMMING_BUSSES, ProdigyMXTabNames.Dsp.SummingBusses.SUM_BUS_LEVEL_1_32),
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyTabNames.Dsp.SUMMING_BUSSES, ProdigyMXTabNames.Dsp.SummingBusses.SUM_BUS_LEVEL_33_64)
        );

        // Internal routing detail lists are attached under the names declared for
        // NAME_INTERNAL_ROUTING.
        setScopeDetailProperties(NAME_INTERNAL_ROUTING, "INPUT MNG", inMng);
        setScopeDetailProperties(NAME_INTERNAL_ROUTING, "BYPASS", intBypass);
        setScopeDetailProperties(NAME_INTERNAL_ROUTING, "FLEX CH", intFlex);
        setScopeDetailProperties(NAME_INTERNAL_ROUTING, "MATMIX 64x64", intMat64);
        setScopeDetailProperties(NAME_INTERNAL_ROUTING, "SUM BUS", intSumRouting);

        // Eight input manager pages in steps of eight up to 64.
        setDetailsTabIndexes(NAME_INTERNAL_ROUTING, "INPUT MNG",
                new ShowedTabKeys(ProdigyMXTabNames.INPUT, ProdigyMXTabNames.Input.INPUT_MANAGER, ProdigyMXTabNames.Input.InputManager.INPUT_MANAGER_8),
                new ShowedTabKeys(ProdigyMXTabNames.INPUT, ProdigyMXTabNames.Input.INPUT_MANAGER, ProdigyMXTabNames.Input.InputManager.INPUT_MANAGER_16),
                new ShowedTabKeys(ProdigyMXTabNames.INPUT, ProdigyMXTabNames.Input.INPUT_MANAGER, ProdigyMXTabNames.Input.InputManager.INPUT_MANAGER_24),
                new ShowedTabKeys(ProdigyMXTabNames.INPUT, ProdigyMXTabNames.Input.INPUT_MANAGER, ProdigyMXTabNames.Input.InputManager.INPUT_MANAGER_32),
                new ShowedTabKeys(ProdigyMXTabNames.INPUT, ProdigyMXTabNames.Input.INPUT_MANAGER, ProdigyMXTabNames.Input.InputManager.INPUT_MANAGER_40),
                new ShowedTabKeys(ProdigyMXTabNames.INPUT, ProdigyMXTabNames.Input.INPUT_MANAGER, ProdigyMXTabNames.Input.InputManager.INPUT_MANAGER_48),
                new ShowedTabKeys(ProdigyMXTabNames.INPUT, ProdigyMXTabNames.Input.INPUT_MANAGER, ProdigyMXTabNames.Input.InputManager.INPUT_MANAGER_56),
                new ShowedTabKeys(ProdigyMXTabNames.INPUT, ProdigyMXTabNames.Input.INPUT_MANAGER, ProdigyMXTabNames.Input.InputManager.INPUT_MANAGER_64)
        );
        // The bypass detail points to the three DSP tabs whose plugins supplied bypass flags: flex
        // channels, the matrix and summing busses.
        setDetailsTabIndexes(NAME_INTERNAL_ROUTING, "BYPASS",
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.FLEX_CHANNELS),
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.MATMIX_64),
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyTabNames.Dsp.SUMMING_BUSSES)
        );
        setDetailsTabIndexes(NAME_INTERNAL_ROUTING, "MATMIX 64x64",
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_64x64)
        );
        setDetailsTabIndexes(NAME_INTERNAL_ROUTING, "FLEX CH",
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.FLEX_CHANNELS)
        );
        setDetailsTabIndexes(NAME_INTERNAL_ROUTING, "SUM BUS",
                new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyTabNames.Dsp.SUMMING_BUSSES, ProdigyTabNames.Dsp.SummingBusses.ASSIGN)
        );

        // The AUTOMIX GROUPS detail receives automixSettings, the group label, speed and bias
        // flags, and AUTOMIX CHANNELS receives the per-flex-channel flags.
        setScopeDetailProperties(NAME_AUTOMIX, "AUTOMIX GROUPS", automixSettings);
        setScopeDetailProperties(NAME_AUTOMIX, "AUTOMIX CHANNELS", automixChannel);
        setTabIndexes(NAME_AUTOMIX, new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.AUTOMIX));
        setDetailsTabIndexes(NAME_AUTOMIX, "AUTOMIX CHANNELS", new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.AUTOMIX));
        setDetailsTabIndexes(NAME_AUTOMIX, "AUTOMIX GROUPS", new ShowedTabKeys(ProdigyMXTabNames.DSP, ProdigyMXTabNames.Dsp.DSP_SETTINGS, ProdigyMXTabNames.Dsp.DspSettings.AUTOMIX_SETTINGS));

        // Both routing categories point to the routing tab. Each detail selects its own output
        // patch page.
        setTabIndexes(routingString1, new ShowedTabKeys(DeviceTabNames.ROUTING));
        setDetailsTabIndexes(routingString1, "MADI1", new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI1));
        setDetailsTabIndexes(routingString1, "MADI2", new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI2));
        setDetailsTabIndexes(routingString1, "NET1", new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK1));
        setDetailsTabIndexes(routingString1, "NET2", new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK2));
        // The phones detail spans both phones patch pages.
        setDetailsTabIndexes(routingString1, "PH MNTR",
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES2));
        setTabIndexes(routingString2, new ShowedTabKeys(DeviceTabNames.ROUTING));
        setDetailsTabIndexes(routingString2, "NET3", new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK3));
        setDetailsTabIndexes(routingString2, "NET4", new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK4));
        setDetailsTabIndexes(routingString2, "NET5", new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK5));
        setDetailsTabIndexes(routingString2, "NET6", new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK6));

        // The settings category points to the settings tab.
        setTabIndexes(settingString, new ShowedTabKeys(DeviceTabNames.SETTINGS));
        // The general detail covers five settings pages, matching the mixed sources gathered into
        // general: LTC, generators, MIDI, slots and general items.
        setDetailsTabIndexes(settingString, generalString,
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.GENERAL),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.LTC),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.GENERATORS),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.MIDI),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.SLOTS)
        );
        setDetailsTabIndexes(settingString, "MONITOR",
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.MONITORING)
        );
        // The EARS detail spans six network pages and one MADI page.
        setDetailsTabIndexes(settingString, "EARS",
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.EARS, ProdigyMXTabNames.Ears.NETWORK_1),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.EARS, ProdigyMXTabNames.Ears.NETWORK_2),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.EARS, ProdigyMXTabNames.Ears.NETWORK_3),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.EARS, ProdigyMXTabNames.Ears.NETWORK_4),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.EARS, ProdigyMXTabNames.Ears.NETWORK_5),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.EARS, ProdigyMXTabNames.Ears.NETWORK_6),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.EARS, ProdigyMXTabNames.Ears.MADI)
        );
        setDetailsTabIndexes(settingString, "MADI REDUND",
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.REDUNDANCY)
        );
        setDetailsTabIndexes(settingString, "GPIO",
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.GPIO)
        );

        // Both sync details point to the same sync tab.
        setTabIndexes(NAME_SYNC_SRC, new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes(NAME_SYNC_SRC, "CLOCK SETTINGS", new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes(NAME_SYNC_SRC, "SRC", new ShowedTabKeys(DeviceTabNames.SYNC));

        // The groups category and all five of its details point to the single groups tab.
        setTabIndexes(NAME_GROUP, new ShowedTabKeys(ProdigyMXTabNames.GROUPS));
        setDetailsTabIndexes(NAME_GROUP, "LEVELS", new ShowedTabKeys(ProdigyMXTabNames.GROUPS));
        setDetailsTabIndexes(NAME_GROUP, "MUTE", new ShowedTabKeys(ProdigyMXTabNames.GROUPS));
        setDetailsTabIndexes(NAME_GROUP, "LABELS", new ShowedTabKeys(ProdigyMXTabNames.GROUPS));
        setDetailsTabIndexes(NAME_GROUP, "DELAYS", new ShowedTabKeys(ProdigyMXTabNames.GROUPS));
        setDetailsTabIndexes(NAME_GROUP, "FADING", new ShowedTabKeys(ProdigyMXTabNames.GROUPS));

        // Input detail flags are attached using the same keys as the setScopeSetDetail call for
        // inputString.
        setScopeDetailProperties(inputString, levelsString, inLevels);
        setScopeDetailProperties(inputString, labelsString, inLabels);
        setScopeDetailProperties(inputString, "Φ", inPhases);
        setScopeDetailProperties(inputString, "MUTE", inMute);

        setScopeDetailProperties(routingString1, "MADI1", madi1);
        setScopeDetailProperties(routingString1, "MADI2", madi2);
        // Lower network lists are named from index i as NET(i+1): index 0 gives NET1 and index 1
        // gives NET2.
        for (int i = 0; i < lowerNetProps.size(); i++) {
            List<BooleanProperty> aList = lowerNetProps.get(i);
            setScopeDetailProperties(routingString1, "NET" + (i + 1), aList);
        }
        setScopeDetailProperties(routingString1, "PH MNTR", phones);

        // Upper network lists start at NET3: index 0 gives NET3 and index 3 gives NET6, matching
        // the names declared for routingString2.
        for (int i = 0; i < upperNetProps.size(); i++) {
            List<BooleanProperty> aList = upperNetProps.get(i);
            setScopeDetailProperties(routingString2, "NET" + (i + 3), aList);
        }

        // Output detail flags, with muteString used for the mute detail as in its declaration.
        setScopeDetailProperties(outString, levelsString, outLevels);
        setScopeDetailProperties(outString, labelsString, outLabels);
        setScopeDetailProperties(outString, "Φ", outPhases);
        setScopeDetailProperties(outString, "FORMATS", formats);
        setScopeDetailProperties(outString, muteString, outMutes);

        setScopeDetailProperties(NAME_SYNC_SRC, "CLOCK SETTINGS", syncClock);
        setScopeDetailProperties(NAME_SYNC_SRC, "SRC", syncSrc);

        setScopeDetailProperties(NAME_GROUP, "LEVELS", groupLevels);
        setScopeDetailProperties(NAME_GROUP, "MUTE", groupMutes);
        setScopeDetailProperties(NAME_GROUP, "LABELS", groupLabels);
        setScopeDetailProperties(NAME_GROUP, "DELAYS", groupDelays);
        setScopeDetailProperties(NAME_GROUP, "FADING", groupFading);

        // Settings detail flags, attached under the same five names declared for settingString.
        setScopeDetailProperties(settingString, generalString, general);
        setScopeDetailProperties(settingString, "MADI REDUND", redundancy);
        setScopeDetailProperties(settingString, "EARS", settingsEars);
        setScopeDetailProperties(settingString, "MONITOR", monitor);
        setScopeDetailProperties(settingString, "GPIO", gpio);

        // MUTES TAB
        setTabIndexes(NAME_GLOBAL_MUTES_1, new ShowedTabKeys(DeviceTabNames.HOME));
        // Supplies the default slot names used to derive the global mute detail names.
        ProdigySlotsNamesFacade prodigySlotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        for (Map.Entry<ProdigyMXFacade.Slot, List<BooleanProperty>> entry : lowerMutesMap.entrySet()) {
            ProdigyMXFacade.Slot theSlot = entry.getKey();
            List<BooleanProperty> propertyList = entry.getValue();
            // The default names array is indexed by the slot's name index. Spaces are removed and
            // the text is uppercased with Locale.ROOT, so the result does not depend on the
            // default locale; for example, a default name "Ab c" becomes "MUTE ABC".
            String defaultName = prodigySlotsNamesFacade.getDefaultNames()[theSlot.getSlotNameIdx()];
            String tmp = "MUTE " + defaultName.replaceAll(" ", "").toUpperCase(Locale.ROOT);
            setScopeDetailProperties(NAME_GLOBAL_MUTES_1, tmp, propertyList);
            setDetailsTabIndexes(NAME_GLOBAL_MUTES_1, tmp, new ShowedTabKeys(DeviceTabNames.HOME));
        }

        // The second global mute category also points to the home tab, like the first.
        setTabIndexes(NAME_GLOBAL_MUTES_2, new ShowedTabKeys(DeviceTabNames.HOME));
        for (Map.Entry<ProdigyMXFacade.Slot, List<BooleanProperty>> entry : upperMutesMap.entrySet()) {
            ProdigyMXFacade.Slot theSlot = entry.getKey();
            List<BooleanProperty> propertyList = entry.getValue();
            String defaultName = prodigySlotsNamesFacade.getDefaultNames()[theSlot.getSlotNameIdx()];
            String tmp = "MUTE " + defaultName.replaceAll(" ", "").toUpperCase(Locale.ROOT);
            setScopeDetailProperties(NAME_GLOBAL_MUTES_2, tmp, propertyList);
            setDetailsTabIndexes(NAME_GLOBAL_MUTES_2, tmp, new ShowedTabKeys(DeviceTabNames.HOME));
        }
        // The DSP mute detail is registered after the slot mutes, with its literal name.
        setScopeDetailProperties(NAME_GLOBAL_MUTES_2, "MUTE DSP", muteDspProps);
        setDetailsTabIndexes(NAME_GLOBAL_MUTES_2, "MUTE DSP", new ShowedTabKeys(DeviceTabNames.HOME));

        // Called last, once every category, detail, flag list and tab key has been registered.
        build();
    }

    /**
     * Returns the flags of the routing values for output channels firstIndex (inclusive) to
     * lastIndex (exclusive). For example, (0x0600, 0x0640) covers the 64 channels 1536..1599. The
     * range must lie inside the output channel list.
     */
    private List<BooleanProperty> getOutputPatches(int firstIndex, int lastIndex) {
        // The facade is looked up again through virtualDeviceFX instead of being passed in from
        // the constructor.
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        final ProdigyMXRoutingFacade routingFacade = facade.getRoutingFacade();
        List<BooleanProperty> pickOffs = new ArrayList<>();
        final List<ProdigyMXOutputChannelFX> outList = facade.getOutputChannels().subList(firstIndex, lastIndex);
        for (ProdigyMXOutputChannelFX outFX : outList) {
            // The routing value of each output channel is its source assignment, and its
            // snapshottable flags are appended in channel order.
            final var destination = routingFacade.getRoutingValue(outFX);
            pickOffs.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(destination.getOrigin()));
        }
        return pickOffs;
    }

    /**
     * Gathers output format flags. Named device properties come first, in the order transparency,
     * channel count, frame type, legacy and out dark. The MADI and netbase duo slot settings of
     * every network facade follow.
     */
    private List<BooleanProperty> getOutputFormatsProperties() {
        List<BooleanProperty> outFormats = new ArrayList<>();

        // Every one of these property names must exist on the device, since getOrigin is called on
        // each lookup result immediately.
        Property madi1OutputChannelCount = virtualDeviceFX.getProperty("madi1OutputChannelCount").getOrigin();
        Property madi2OutputChannelCount = virtualDeviceFX.getProperty("madi2OutputChannelCount").getOrigin();
        Property madi1OutputFrameType = virtualDeviceFX.getProperty("madi1OutputFrameType").getOrigin();
        Property madi2OutputFrameType = virtualDeviceFX.getProperty("madi2OutputFrameType").getOrigin();

        Property net1Transparent = virtualDeviceFX.getProperty("network1OutputBitTransparent").getOrigin();
        Property net2Transparent = virtualDeviceFX.getProperty("network2OutputBitTransparent").getOrigin();
        Property net3Transparent = virtualDeviceFX.getProperty("network3OutputBitTransparent").getOrigin();
        Property net4Transparent = virtualDeviceFX.getProperty("network4OutputBitTransparent").getOrigin();
        Property net5Transparent = virtualDeviceFX.getProperty("network5OutputBitTransparent").getOrigin();
        Property net6Transparent = virtualDeviceFX.getProperty("network6OutputBitTransparent").getOrigin();
        Property madi1Transparent = virtualDeviceFX.getProperty("madi1OutputBitTransparent").getOrigin();
        Property madi2Transparent = virtualDeviceFX.getProperty("madi2OutputBitTransparent").getOrigin();


        Property madi1Legacy = virtualDeviceFX.getProperty("madi1Legacy").getOrigin();
        Property madi2Legacy = virtualDeviceFX.getProperty("madi2Legacy").getOrigin();

        Property madi1OutDark = virtualDeviceFX.getProperty("madi1OutDark").getOrigin();
        Property madi2OutDark = virtualDeviceFX.getProperty("madi2OutDark").getOrigin();

        // The add order differs from the lookup order above: bit-transparent flags for MADI1,
        // MADI2 and networks 1 to 6 come first.
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(net1Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(net2Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(net3Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(net4Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(net5Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(net6Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1OutputChannelCount));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2OutputChannelCount));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1OutputFrameType));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2OutputFrameType));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1Legacy));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2Legacy));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1OutDark));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2OutDark));

        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        // Each network facade adds four flags per MADI module slot (channel mode, 96k frame,
        // legacy, out dark) and one bit-transparent flag per netbase duo slot.
        for (ProdigyMXNetworkFacade networkFacade : facade.getNetworkFacades()) {
            BasicMadi2ModuleFacade madiNetbaseModuleFacade = networkFacade.getMadi2ModuleFacade();
            for (ProdigyMadi2SlotFacade slotFacade : madiNetbaseModuleFacade.getSlotFacades()) {
                outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                        slotFacade.getChModeComponentDomainElementFX().getOrigin(),
                        slotFacade.getFrame96kComponentDomainElementFX().getOrigin(),
                        slotFacade.getLegacyComponentDomainElementFX().getOrigin(),
                        slotFacade.getOutDarkComponentDomainElementFX().getOrigin()
                ));
            }
            BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = networkFacade.getNetbaseDuoModuleFacade();
            for (NetbaseDuoSlotFacade slotFacade : netbaseDuoModuleFacade.getSlotFacades()) {
                outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                        slotFacade.getBitTransparentComponentDomainElementFX().getOrigin()
                ));
            }
        }

        return outFormats;
    }

    /**
     * Maps each FX wrapper to its origin element, keeping order and length. No arguments give an
     * empty array, and a null entry throws NullPointerException at getOrigin.
     */
    private ComponentDomainElement[] getFromFX(ComponentDomainElementFX<?>... components) {
        ComponentDomainElement[] result = new ComponentDomainElement[components.length];
        for (int i = 0; i < components.length; i++) {
            result[i] = components[i].getOrigin();
        }
        return result;
    }
}
