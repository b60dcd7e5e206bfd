/*
 * Collects, for one virtual device, the boolean scope-set flags that decide which device settings
 * take part in a snapshot, and lays them out as named sections with detail rows. The constructor
 * walks the device facade, its DSP facade and named device properties. It turns each domain
 * element into flags through the scope set taken from the snapshot service, and sorts them into
 * local lists that become section and detail contents. After the lists are filled, it registers
 * section labels, section property lists, detail property lists and the tab keys each section or
 * detail points to, all through inherited setters, and calls build last. The private helpers share
 * the scope set field, so it is assigned before any helper runs.
 */
package pro.alvetro.directout.gui.ace.home.pane.snapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.ace.busassign.AceBusAssignFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceInsertPointFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.directout.facade.ace.eq.fir.AceGroupEqualizerFacade;
import pro.alvetro.directout.facade.ace.eq.iir.AceIirEqualizerFacade;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.facade.ace.limiter.AceDynamicFacade;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.AceMatrixStereoConfig;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.ComponentDomainElement;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.StringUtils;

/**
 * Pane subclass whose whole configuration happens in the constructor; it keeps no state besides
 * the scope set captured there.
 */
public class AceScopeSetPane extends ScopeSetPane {

    /**
     * Section keys used as the first argument of every setScopeSetDetail, setScopeSetProperties,
     * setTabIndexes and setDetailsTabIndexes call for their section; the sync label holds a line
     * break between its two words, so callers matching it must include the newline.
     */
    public static final String NAME_SYNC_SRC = "SYNC\nSRC";
    public static final String NAME_GROUP = "GROUPS";
    public static final String NAME_GLOBAL_MUTES = "GLOBAL MUTES";
    public static final String NAME_DSP = "DSP";
    public static final String NAME_AUTOMIX = "AUTOMIX";
    public static final String NAME_INTERNAL_ROUTING = "INTERNAL ROUTING";
    /**
     * Scope set of the device's snapshot service, read once in the constructor; every flag in this
     * pane comes from its getAllSnapshottableBooleanProperties, which takes one or more domain
     * elements (properties, values or other origins) and returns a list of BooleanProperty flags.
     */
    private final SnapshotScopeSetFX scopeSetFX;

    /**
     * Convenience form that passes true for register, so the superclass receives the same register
     * flag as the two-argument constructor would.
     */
    public AceScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, true);
    }

    /**
     * Builds every list before registering anything; the long run of setter calls near the end
     * depends on all lists being complete, and build is invoked only after the last setter.
     */
    public AceScopeSetPane(VirtualDeviceFX virtualDeviceFX, boolean register) {
        super(virtualDeviceFX, register);
        setPrefWidth(650);
        // Must be assigned before getOutputPatches or getOutputFormatsProperties is called below,
        // because both helpers read this field.
        scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();
        // Top-level section lists: input, internalRouting, dsp, automix, routing, sync,
        // groupProperties, output, globalMutes and settings each receive the sub-lists of their
        // section by addAll once those sub-lists are complete.
        List<BooleanProperty> input = new ArrayList<>();
        List<BooleanProperty> internalRouting = new ArrayList<>();
        List<BooleanProperty> dsp = new ArrayList<>();
        List<BooleanProperty> automix = new ArrayList<>();
        List<BooleanProperty> routing = new ArrayList<>();
        List<BooleanProperty> sync = new ArrayList<>();
        List<BooleanProperty> groupProperties = new ArrayList<>();
        List<BooleanProperty> output = new ArrayList<>();
        List<BooleanProperty> globalMutes = new ArrayList<>();
        List<BooleanProperty> settings = new ArrayList<>();
        // Detail-row lists for the input section; each becomes one detail row and is also
        // concatenated into the input section list.
        List<BooleanProperty> inLevels = new ArrayList<>();
        List<BooleanProperty> inMute = new ArrayList<>();
        List<BooleanProperty> inLabels = new ArrayList<>();
        List<BooleanProperty> inTrims = new ArrayList<>();
        List<BooleanProperty> inGains = new ArrayList<>();
        List<BooleanProperty> inPhases = new ArrayList<>();
        List<BooleanProperty> inPads = new ArrayList<>();
        List<BooleanProperty> inPhantoms = new ArrayList<>();
        List<BooleanProperty> inSrcs = new ArrayList<>();
        // Detail-row lists for the output section, filled from the output channels in channel
        // order.
        List<BooleanProperty> outMutes = new ArrayList<>();
        List<BooleanProperty> outLevels = new ArrayList<>();
        List<BooleanProperty> outLabels = new ArrayList<>();
        List<BooleanProperty> outPhases = new ArrayList<>();
        List<BooleanProperty> outTrims = new ArrayList<>();
        // Lists of lists, one inner list per MADI port and per network port, so each port can
        // later become its own numbered detail row.
        List<List<BooleanProperty>> routingMadi = new ArrayList<>();
        List<List<BooleanProperty>> routingNet = new ArrayList<>();
        // Detail-row lists for the DSP, internal routing, automix and GPIO details, filled while
        // walking the DSP facade further down.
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

        // Single facade instance for this device, reused for input, output, phones and generator
        // channels, routing, bus assignment, redundancy and EARS lookups; the DSP facade it hands
        // out supplies flex channels, matrix busses, summing busses, equalizers, delays, dynamics,
        // input managers, automix groups and group channels.
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();

        List<AceInputChannelFX> inputChannels = theFacade.getInputChannels();
        // For each input channel, trim, mute, phase and label flags are always added, while pad,
        // phantom and the level flag stored as gain are added only when the channel returns a
        // non-null flag, so those three lists can be shorter than the channel list.
        for (AceInputChannelFX inputChannel : inputChannels) {
            // The level scope-set flag is kept under the name gain and ends up in inGains, which
            // later forms the front part of inLevels.
            BooleanProperty gain = inputChannel.getLevelScopeSetProperty();


            BooleanProperty trim = inputChannel.getTrimScopeSetProperty();
            BooleanProperty mute = inputChannel.getMuteScopeSetProperty();
            BooleanProperty phase = inputChannel.getPhaseScopeSetProperty();
            BooleanProperty label = inputChannel.getLabelScopeSetProperty();
            BooleanProperty pad = inputChannel.getPadScopeSetProperty();
            BooleanProperty phantom = inputChannel.getPhantomScopeSetProperty();

            // Null checks keep channels without a pad, phantom or gain flag from putting null
            // entries into the lists that are later handed to the pane.
            if (pad != null) {
                inPads.add(pad);
            }
            if (phantom != null) {
                inPhantoms.add(phantom);
            }
            if (gain != null) {
                inGains.add(gain);
            }
            inTrims.add(trim);
            inMute.add(mute);
            inPhases.add(phase);
            inLabels.add(label);
        }
        // inLevels holds all gain flags followed by all trim flags, so the input LEVELS detail
        // covers both; this must run after the channel loop because addAll copies only the
        // elements present at the call.
        inLevels.addAll(inGains);
        inLevels.addAll(inTrims);
        // The outer loop runs once, with slot 0, and the inner loop four times, so the keys read
        // are slot1Src1 through slot1Src4; each must exist on the device, since getOrigin is
        // called on the returned property without a null check.
        for (int slot = 0; slot < 1; slot++) {
            for (int src = 0; src < 4; src++) {
                String key = "slot" + (slot + 1) + "Src" + (src + 1);
                PropertyFX srcProperty = virtualDeviceFX.getProperty(key);
                Property origin = srcProperty.getOrigin();
                inSrcs.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(origin));
            }
        }
        // Input section order is levels, mutes, labels, phases, pads, phantoms, then AES source
        // flags; all detail lists are complete at this point, so the section list is a full
        // snapshot of them.
        input.addAll(inLevels);
        input.addAll(inMute);
        input.addAll(inLabels);
        input.addAll(inPhases);
        input.addAll(inPads);
        input.addAll(inPhantoms);
        input.addAll(inSrcs);
        List<AceOutputChannelFX> outputChannels = theFacade.getOutputChannels();
        // Unlike the input loop, every output flag is added without a null check, so each output
        // channel is expected to return all five scope-set flags.
        for (AceOutputChannelFX outputChannel : outputChannels) {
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
        // Trim flags are appended to the level list, so the output LEVELS detail shows levels
        // followed by trims, just as inLevels does for inputs.
        outLevels.addAll(outTrims);
        // Output section order is levels (with trims), mutes, trims, phases, labels, then formats
        // and AES dark flags appended next.
        output.addAll(outLevels);
        output.addAll(outMutes);
        output.addAll(outTrims);
        output.addAll(outPhases);
        output.addAll(outLabels);
        // Format flags come from the fixed list of MADI, network and slot format properties
        // gathered in getOutputFormatsProperties; the same list later feeds the FORMAT detail row.
        List<BooleanProperty> formats = getOutputFormatsProperties();
        output.addAll(formats);
        List<BooleanProperty> outDarkAES = new ArrayList<>();
        // Runs once for slot 0 with sources 1 to 4, reading keys slot1AesOutDark1 to
        // slot1AesOutDark4; the collected flags go both into the output section and the separate
        // AES dark detail row.
        for (int slot = 0; slot < 1; slot++) {
            for (int src = 0; src < 4; src++) {
                String key = "slot" + (slot + 1) + "AesOutDark" + (src + 1);
                PropertyFX outDarkProperty = virtualDeviceFX.getProperty(key);
                Property origin = outDarkProperty.getOrigin();
                outDarkAES.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(origin));
            }
        }
        output.addAll(outDarkAES);
        // Each MADI port covers a block of 64 output channels starting at index 512: port 0 uses
        // indices 512 to 575, port 1 uses 576 to 639, port 2 uses 640 to 703 and port 3 uses 704
        // to 767, since getOutputPatches treats the end as exclusive.
        for (int madiIdx = 0; madiIdx < 4; madiIdx++) {
            int from = 512 + (madiIdx * 64);
            List<BooleanProperty> tmpProps = getOutputPatches(from, from + 64);
            routingMadi.add(tmpProps);
        }
        // The loop runs once with netIdx 0, taking output channels 0 to 255 as the single network
        // block that later becomes the NET1 detail.
        for (int netIdx = 0; netIdx < 1; netIdx++) {
            int from = (netIdx * 256);
            List<BooleanProperty> tmpProps = getOutputPatches(from, from + 256);
            routingNet.add(tmpProps);
        }

        // Phones routing flags come from the routing value of each phones channel rather than from
        // the main output list, so they form their own PH MNTR detail.
        List<BooleanProperty> routingPhones = new ArrayList<>();
        AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
        for (AceOutputChannelFX phoneCh : theFacade.getPhonesChannels()) {
            ValueFX destination = routingFacade.getRoutingValue(phoneCh);
            List<BooleanProperty> properties = scopeSetFX.getAllSnapshottableBooleanProperties(destination.getOrigin());
            routingPhones.addAll(properties);
        }
        // Output indices 768 to 779, twelve channels, supply the slot routing flags; together with
        // the MADI range this needs the output channel list to hold at least 780 entries, or
        // subList throws IndexOutOfBoundsException.
        List<BooleanProperty> routingSlots = getOutputPatches(768, 780);
        // Routing section order is the four MADI blocks in port order, the network block, the
        // phones flags and then the slot flags.
        for (List<BooleanProperty> props : routingMadi) {
            routing.addAll(props);
        }
        for (List<BooleanProperty> props : routingNet) {
            routing.addAll(props);
        }
        routing.addAll(routingPhones);
        routing.addAll(routingSlots);


        // General settings start with LTC source, silent mode, temperature threshold and color,
        // passed together in one call; later steps append MIDI, generator and slot name flags to
        // this same list.
        List<BooleanProperty> general = new ArrayList<>(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("ltcSource").getOrigin(),
                virtualDeviceFX.getProperty("silentMode").getOrigin(),
                virtualDeviceFX.getProperty("tempThreshold").getOrigin(),
                virtualDeviceFX.getProperty("color").getOrigin()));

        // The value map keyed midi_xp is a list of maps; every value of every map is flattened and
        // its origin's flags appended, and a missing key would make get return null and fail on
        // stream().
        virtualDeviceFX.getValuesMap().get("midi_xp").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .forEach(valueFX -> general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.getOrigin())));
        // MIDI protocol and offset are separate named properties, added after the per-entry MIDI
        // values so the general list keeps that order.
        PropertyFX midiProtocol = virtualDeviceFX.getProperty("midiProtocol");
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(midiProtocol.getOrigin()));

        PropertyFX midiPtOffset = virtualDeviceFX.getProperty("midiPtOffset");
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(midiPtOffset.getOrigin()));

        // generators from index 2 to 7
        List<AceInputChannelFX> generatorsChannels = theFacade.getGeneratorsChannels();
        // subList(2, 8) takes generators with indices 2 to 7, six channels, and needs at least
        // eight generator channels; each contributes its level flag then its mute flag.
        for (AceInputChannelFX generatorChannel : generatorsChannels.subList(2, 8)) {
            general.add(generatorChannel.getLevelScopeSetProperty());
            general.add(generatorChannel.getMuteScopeSetProperty());
        }
        // generator tone frequencies
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("toneFrequency1").getOrigin()));
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("toneFrequency2").getOrigin()));

        // Each flex channel feeds three lists: its standard flags go to the DSP FLEX CH detail,
        // its automix flags to the automix channel detail, and the bypass element of every
        // inserted plugin to the internal routing BYPASS detail.
        List<AceFlexChannelFX> flexChannels = dspFacade.getFlexChannels();
        for (AceFlexChannelFX channel : flexChannels) {
            dspFlex.addAll(channel.getStandardScopeSetProperties());
            automixChannel.addAll(channel.getAutomixStandardScopeSetProperties());
            for (AceInsertPointFacade plugin : channel.getPluginsUnmodifiable()) {
                ComponentDomainElementFX<?> bypassElement = plugin.getBypassComponentDomainElementFX();
                // The single bypass element is wrapped by the varargs helper into a one-element
                // origin array, the form the scope set takes for several elements at once.
                ComponentDomainElement[] from = getFromFX(bypassElement);
                intBypass.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(from));
            }
        }

        AceMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
        final ObservableList<AceMatrix64x64BusFacade> matrixBusses = matrixFacade.getMatrixBusses();
        // An index loop is used because the bus index also selects the stereo config: with
        // stereoIdx = i / 2, busses 0 and 1 both read config 0, busses 4 and 5 both read config 2,
        // so each config's pan-law flags are gathered once per bus of its pair.
        for (int i = 0; i < matrixBusses.size(); i++) {
            AceMatrix64x64BusFacade bus = matrixBusses.get(i);
            AceMatrixMasterChannelFX master = bus.getMaster();
            ObservableList<AceInsertPointFacade> plugins = master.getPluginsUnmodifiable();
            // Plugin bypass flags of each matrix master join the same intBypass list as the flex
            // channel plugins, so the BYPASS detail mixes both kinds in walk order.
            for (AceInsertPointFacade plugin : plugins) {
                ComponentDomainElement[] fromFX = getFromFX(plugin.getBypassComponentDomainElementFX());
                intBypass.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX));
            }
            // The master's standard flags come first and then every source channel of the bus, all
            // into the MATMIX detail of the DSP section.
            dspMat64.addAll(master.getStandardScopeSetProperties());
            for (AceMatrixSourceChannelFX source : bus.getSources()) {
                dspMat64.addAll(source.getStandardScopeSetProperties());
            }
            ObservableList<AceMatrixStereoConfig> stereoConfigs = matrixFacade.getStereoConfigs();
            int stereoIdx = i / 2;
            // The stereo config list needs at least ceil(busCount / 2) entries; with 64 busses the
            // last index used is 63 / 2 = 31, so 32 configs are required.
            AceMatrixStereoConfig stereoConfig = stereoConfigs.get(stereoIdx);
            ComponentDomainElementFX<?> panLawComponentDomainElementFX = stereoConfig.getPanLawComponentDomainElementFX();
            ComponentDomainElement[] fromFX = getFromFX(panLawComponentDomainElementFX);
            dspSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX));
        }


        // Summing busses add their plugin bypass flags to intBypass before their own standard
        // flags go to the DSP SUM BUS detail.
        List<AceSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        for (AceSummingBusChannelFX summingBus : summingBusses) {
            ObservableList<AceInsertPointFacade> plugins = summingBus.getPluginsUnmodifiable();
            for (AceInsertPointFacade plugin : plugins) {
                ComponentDomainElementFX<?> bypassComponentDomainElementFX = plugin.getBypassComponentDomainElementFX();
                ComponentDomainElement[] fromFX = getFromFX(bypassComponentDomainElementFX);
                intBypass.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX));
            }
            dspSum.addAll(summingBus.getStandardScopeSetProperties());
        }
        // Flex and matrix routing values come from the routing facade as lists; each is turned
        // into an array so it fits the varargs helper, and the origins are then passed in one
        // scope set call.
        List<ValueFX> flexChannelRoutingValues = routingFacade.getFlexChannelRoutingValues();
        ComponentDomainElement[] fromFX = getFromFX(flexChannelRoutingValues.toArray(new ValueFX[0]));
        intFlex.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX));
        List<ValueFX> mixer64x64RoutingValues = routingFacade.getMixer64x64RoutingValues();
        ComponentDomainElement[] fromFX1 = getFromFX(mixer64x64RoutingValues.toArray(new ValueFX[0]));
        intMat64.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX1));
        // Every component domain element of each input manager is converted in one call, so the
        // INPUT MNG detail covers all elements of all managers in manager order.
        List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();
        for (AceInputManagerFacade inputManager : inputManagers) {
            ComponentDomainElementFX<?>[] allComponentDomainElementsFX = inputManager.getAllComponentDomainElementsFX();
            ComponentDomainElement[] fromFX2 = getFromFX(allComponentDomainElementsFX);
            inMng.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX2));
        }
        AceBusAssignFacade busAssignFacade = theFacade.getBusAssignFacade();
        // Bus assignment comes as two nested lists of segments, IO first and DSP second; every
        // value of both is converted one by one into the single SUM BUS routing list.
        for (List<ValueFX> valueList : busAssignFacade.getAssignIOSegments()) {
            for (ValueFX valueFX : valueList) {
                ComponentDomainElement[] fromFX2 = getFromFX(valueFX);
                intSumRouting.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX2));
            }
        }
        for (List<ValueFX> valueList : busAssignFacade.getAssignDSPSegments()) {
            for (ValueFX valueFX : valueList) {
                ComponentDomainElement[] fromFX2 = getFromFX(valueFX);
                intSumRouting.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX2));
            }
        }
        // FIR equalizers, IIR equalizers, delays and dynamics all feed the one PLUGINS detail
        // list, in that order, each converting its full element array at once.
        for (AceFirEqualizerFacade equalizer : dspFacade.getFirEqualizers()) {
            ComponentDomainElementFX<?>[] componentDomainElementsFX = equalizer.getComponentDomainElementsFX();
            ComponentDomainElement[] fromFX2 = getFromFX(componentDomainElementsFX);
            dspPlugins.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX2));
        }
        for (AceIirEqualizerFacade equalizer : dspFacade.getIirEqualizers()) {
            ComponentDomainElementFX<?>[] componentDomainElementsFX = equalizer.getComponentDomainElementsFX();
            ComponentDomainElement[] fromFX2 = getFromFX(componentDomainElementsFX);
            dspPlugins.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX2));
        }
        for (AceDelayFacade delay : dspFacade.getDelays()) {
            ComponentDomainElementFX<?>[] componentDomainElementsFX = delay.getComponentDomainElementsFX();
            ComponentDomainElement[] fromFX2 = getFromFX(componentDomainElementsFX);
            dspPlugins.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX2));
        }
        for (AceDynamicFacade dynamic : dspFacade.getDynamics()) {
            ComponentDomainElementFX<?>[] componentDomainElementsFX = dynamic.getComponentDomainElementsFX();
            ComponentDomainElement[] fromFX2 = getFromFX(componentDomainElementsFX);
            dspPlugins.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX2));
        }
        // For every automix group, label, speed and bias flags are appended in that order; the
        // speed element is held in a variable named release but comes from
        // getSpeedComponentDomainElementFX.
        AutomixGroupsFacade automixGroupsFacade = dspFacade.getAutomixGroupsFacade();
        ObservableList<AutomixGroupFacade> automixGroupList = automixGroupsFacade.getGroupList();
        for (AutomixGroupFacade groupFacade : automixGroupList) {
            ComponentDomainElementFX<?> labelElement = groupFacade.getLabelComponentDomainElementFX();
            ComponentDomainElement[] labelElements = getFromFX(labelElement);
            automixSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(labelElements));

            ComponentDomainElementFX<?> releaseElement = groupFacade.getSpeedComponentDomainElementFX();
            ComponentDomainElement[] releaseElements = getFromFX(releaseElement);
            automixSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(releaseElements));

            ComponentDomainElementFX<?> biasElement = groupFacade.getBiasComponentDomainElementFX();
            ComponentDomainElement[] biasElements = getFromFX(biasElement);
            automixSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(biasElements));
        }


        // Section lists are assembled only now because their sub-lists were being filled until
        // here; DSP order is flex, matrix, sum, settings, plugins, and internal routing order is
        // bypass, sum routing, flex, matrix, input manager.
        dsp.addAll(dspFlex);
        dsp.addAll(dspMat64);
        dsp.addAll(dspSum);
        dsp.addAll(dspSettings);
        dsp.addAll(dspPlugins);
        automix.addAll(automixSettings);
        automix.addAll(automixChannel);
        internalRouting.addAll(intBypass);
        internalRouting.addAll(intSumRouting);
        internalRouting.addAll(intFlex);
        internalRouting.addAll(intMat64);
        internalRouting.addAll(inMng);

        // Input and output slot name values are looked up by key and flattened like the MIDI
        // values; both keys must be present in the value map or the stream call fails on null.
        List<Map<String, ValueFX>> inNamesMap = virtualDeviceFX.getValuesMap().get("input_slot_name");
        List<Map<String, ValueFX>> outNamesMap = virtualDeviceFX.getValuesMap().get("output_slot_name");
        inNamesMap.stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .forEach(valueFX -> {
                    Value value = valueFX.getOrigin();
                    general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(value));
                });

        outNamesMap.stream().flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .forEach(valueFX -> {
                    Value value = valueFX.getOrigin();
                    general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(value));
                });


        // Copies general into settings only after the slot names were appended above, since addAll
        // takes the elements present at the call and later additions to general would not reach
        // settings.
        settings.addAll(general);

        List<BooleanProperty> redundancy = new ArrayList<>();
        // Each MADI redundancy facade contributes all its elements, followed by the two force
        // trigger properties; the combined list becomes the MADI REDUND detail and part of
        // settings.
        for (MadiRedundancyFacade facade : theFacade.getMadiRedundancyFacades()) {
            ComponentDomainElement[] fromFX2 = getFromFX(facade.getComponentDomainElementFXs());
            redundancy.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(fromFX2));
        }
        redundancy.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("forceMadi1Trigger").getOrigin(),
                virtualDeviceFX.getProperty("forceMadi2Trigger").getOrigin()));
        settings.addAll(redundancy);

        // GPIO flags cover two outputs, four polarities, the MADI-to-GPO link and two snapshot
        // recall properties, each fetched by key and added in the order written; the list then
        // joins settings.
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpiOutput1").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpiOutput2").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpi1Polarity").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpi2Polarity").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpo1Polarity").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpo2Polarity").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("madiToGpo").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("recallSnapshot1").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("recallSnapshot2").getOrigin()));
        settings.addAll(gpio);

        // Monitor and phones channel, routing source, label and solo bus properties are passed in
        // one call, giving the MONITOR detail; settings thus grows in the order general,
        // redundancy, GPIO, monitor and, further down, EARS.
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
                virtualDeviceFX.getProperty("soloBusMonitoringModeMON2").getOrigin()));
        settings.addAll(monitor);

        List<BooleanProperty> syncSrc = new ArrayList<>();
        // Clock settings begin with six device-wide properties; the slot loop then appends an
        // AutoEnable flag for every slot, so even hardware slots need a payload + AutoEnable
        // property.
        List<BooleanProperty> syncClock = new ArrayList<>(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("clockPriorities").getOrigin(),
                virtualDeviceFX.getProperty("manualSync").getOrigin(),
                virtualDeviceFX.getProperty("followRange").getOrigin(),
                virtualDeviceFX.getProperty("clockRange").getOrigin(),
                virtualDeviceFX.getProperty("videoBase").getOrigin(),
                virtualDeviceFX.getProperty("videoAutoEnable").getOrigin()));
        // For a slot whose payload is p, the key pAutoEnable is always read; non-hardware MADI
        // slots add pInFastSrc, pOutFastSrc, pFastSrcFS and pAutoFastSrc, non-hardware network
        // slots add pFastSrc and pAutoFastSrc, and other non-hardware slots add no SRC flags.
        for (AceFacade.Slot value : AceFacade.Slot.values()) {
            // auto clock enable
            String payload = value.getPayload();
            syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty(payload + "AutoEnable").getOrigin()));
            if (!value.isHWSlot()) {
                if (value.isMadi()) {
                    syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty(payload + "InFastSrc").getOrigin(),
                            virtualDeviceFX.getProperty(payload + "OutFastSrc").getOrigin(),
                            virtualDeviceFX.getProperty(payload + "FastSrcFS").getOrigin(),
                            virtualDeviceFX.getProperty(payload + "AutoFastSrc").getOrigin()));
                } else if (value.isNetwork()) {
                    syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty(payload + "FastSrc").getOrigin(),
                            virtualDeviceFX.getProperty(payload + "AutoFastSrc").getOrigin()));
                }
            }
        }
        // Runs once with i 0, adding wck1AutoEnable, wck1OutTerm75 and wck1Out1FS to the clock
        // list after all slot flags.
        for (int i = 0; i < 1; i++) {
            syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                    virtualDeviceFX.getProperty("wck" + (i + 1) + "AutoEnable").getOrigin(),
                    virtualDeviceFX.getProperty("wck" + (i + 1) + "OutTerm75").getOrigin(),
                    virtualDeviceFX.getProperty("wck" + (i + 1) + "Out1FS").getOrigin()));
        }
        // Sync section lists all clock flags before the SRC flags, matching the detail order CLOCK
        // SETTINGS then SRC given later.
        sync.addAll(syncClock);
        sync.addAll(syncSrc);


        List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
        List<BooleanProperty> groupLevels = new ArrayList<>();
        List<BooleanProperty> groupMutes = new ArrayList<>();
        List<BooleanProperty> groupLabels = new ArrayList<>();
        List<BooleanProperty> groupDelays = new ArrayList<>();
        List<BooleanProperty> groupEqs = new ArrayList<>();
        List<BooleanProperty> groupFading = new ArrayList<>();
        // Each group channel supplies level, mute and label flags directly, all fadeout flags from
        // its fadeout facade, and the delay and equalizer elements converted through the scope
        // set.
        for (AceGroupChannelFX groupChannel : groupChannels) {
            groupLevels.add(groupChannel.getLevelScopeSetProperty());
            groupMutes.add(groupChannel.getMuteScopeSetProperty());
            groupLabels.add(groupChannel.getLabelScopeSetProperty());
            groupFading.addAll(groupChannel.getFadeoutFacade().getAllScopeSetProperties());

            AceDelayFacade delayFacade = groupChannel.getDelayFacade();
            ComponentDomainElementFX<?>[] delayComponents = delayFacade.getComponentDomainElementsFX();
            groupDelays.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(delayComponents)));
            AceGroupEqualizerFacade equalizerFacade = groupChannel.getEqualizerFacade();
            ComponentDomainElementFX<?>[] eqComponents = equalizerFacade.getComponentDomainElementsFX();
            groupEqs.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(eqComponents)));

        }
        // The device-wide fading coefficient is added after every group's fadeout flags, so it
        // closes the FADING detail.
        groupFading.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("fadingCoefficient").getOrigin()));
        groupProperties.addAll(groupLevels);
        groupProperties.addAll(groupMutes);
        groupProperties.addAll(groupLabels);
        groupProperties.addAll(groupDelays);
        groupProperties.addAll(groupEqs);
        groupProperties.addAll(groupFading);


        // Keeps each non-hardware slot's mute-all flags under its slot so the loop near the end
        // can give every slot its own detail row; the property key is muteAll followed by
        // StringUtils.camelize of the slot payload.
        Map<AceFacade.Slot, List<BooleanProperty>> globalMuteMap = new HashMap<>();
        for (AceFacade.Slot value : AceFacade.Slot.values()) {
            if (!value.isHWSlot()) {
                String payload = value.getPayload();
                PropertyFX property = virtualDeviceFX.getProperty("muteAll" + StringUtils.camelize(payload));
                List<BooleanProperty> propertyList = scopeSetFX.getAllSnapshottableBooleanProperties(property.getOrigin());
                globalMuteMap.put(value, propertyList);
                globalMutes.addAll(propertyList);
            }
        }
        // DSP and slot mute-all flags are appended after the per-slot ones and also kept in their
        // own variables for the MUTE DSP and MUTE SLOTS detail rows.
        List<BooleanProperty> muteDspProps = scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("muteAllDsp").getOrigin());
        globalMutes.addAll(muteDspProps);
        List<BooleanProperty> muteSlotsProps = scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("muteAllSlots").getOrigin());
        globalMutes.addAll(muteSlotsProps);

        List<BooleanProperty> settingsEars = new ArrayList<>();

        // One EARS facade per port enum value; port, port DR, priority and force values are added
        // in that order for each port, and the result is appended to settings last.
        for (AceData.EARSPortEnum value : AceData.EARSPortEnum.values()) {
            final AceEARSFacade earsFacade = theFacade.getEARSFacade(value);
            ValueFX portValue = earsFacade.getPortComponentDomainElementFX();
            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(portValue.getOrigin()));

            ValueFX portDRValue = earsFacade.getPortDRComponentDomainElementFX();
            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(portDRValue.getOrigin()));

            ValueFX priorityValue = earsFacade.getPriorityComponentDomainElementFX();
            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(priorityValue.getOrigin()));

            ValueFX forceValue = earsFacade.getForceComponentDomainElementFX();
            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(forceValue.getOrigin()));
        }
        settings.addAll(settingsEars);

        // Localized labels are upper-cased and then used as keys for the input, output, routing
        // and settings sections and for some detail rows, so the same variable must be passed
        // wherever that label is meant.
        MultiBundle bundle = ProdigyBundle.getAllBundlesAbove();
        String inputString = bundle.getString("input").toUpperCase();
        String labelsString = bundle.getString("labels").toUpperCase();
        String muteString = bundle.getString("mute_caps").toUpperCase();
        String levelsString = bundle.getString("levels").toUpperCase();
        String settingString = bundle.getString("settings").toUpperCase();
        String generalString = bundle.getString("general").toUpperCase();
        String outString = bundle.getString("out_caps").toUpperCase();
        String routingString = bundle.getString("routing").toUpperCase();

        // Detail labels are given per section here; each later setScopeDetailProperties or
        // setDetailsTabIndexes call uses the same literal or variable, so for example the input
        // mute row is keyed by the literal MUTE while the output mute row uses muteString.
        setScopeSetDetail(inputString, levelsString, "MUTE", "Φ", "PAD\n+48V", "AES SRC", labelsString);
        setScopeSetDetail(NAME_INTERNAL_ROUTING, "INPUT MNG", "BYPASS", "FLEX CH", "MATMIX 64x64", "SUM BUS");
        setScopeSetDetail(NAME_DSP, "DSP SET", "FLEX CH", "PLUGINS", "MATMIX 64x64", "SUM BUS");
        setScopeSetDetail(NAME_AUTOMIX, "AUTOMIX CHANNELS", "AUTOMIX GROUPS");
        // Routing detail labels MADI1 to MADI4 and NET1 equal the names built later as MADI plus
        // index plus one and NET plus index plus one from the routingMadi and routingNet list
        // positions.
        setScopeSetDetail(routingString, "SLOTS", "MADI1", "MADI2", "MADI3", "MADI4", "NET1", "PH MNTR");
        setScopeSetDetail(outString, levelsString, muteString, "Φ", labelsString, "FORMAT", "AES OUT\nDARK");
        setScopeSetDetail(NAME_SYNC_SRC, "CLOCK SETTINGS", "SRC");
        setScopeSetDetail(NAME_GROUP, "LEVELS", "MUTE", "LABELS", "EQs", "DELAYS", "FADING");
        // Global mute labels in the form MUTE MADI1 here are the same form as the labels derived
        // later from default slot names with spaces removed and upper-cased.
        setScopeSetDetail(NAME_GLOBAL_MUTES, "MUTE SLOTS", "MUTE MADI1", "MUTE MADI2", "MUTE MADI3", "MUTE MADI4", "MUTE NET1", "MUTE DSP");
        setScopeSetDetail(settingString, generalString, "MONITOR", "EARS", "MADI REDUND", "GPIO");

        // Each section key gets its whole flag list; these are the concatenated lists built above,
        // separate from the per-detail lists registered further down.
        setScopeSetProperties(inputString, input);
        setScopeSetProperties(NAME_DSP, dsp);
        setScopeSetProperties(NAME_AUTOMIX, automix);
        setScopeSetProperties(NAME_INTERNAL_ROUTING, internalRouting);
        setScopeSetProperties(routingString, routing);
        setScopeSetProperties(outString, output);
        setScopeSetProperties(NAME_SYNC_SRC, sync);
        setScopeSetProperties(NAME_GROUP, groupProperties);
        setScopeSetProperties(NAME_GLOBAL_MUTES, globalMutes);
        setScopeSetProperties(settingString, settings);


        setTabIndexes(inputString, new ShowedTabKeys(DeviceTabNames.INPUT));
        // Tab paths of every input page, from the slots page through the MADI pages in 32-channel
        // steps and the network page in steps up to 256; the same array serves the phase, mute and
        // label details.
        ShowedTabKeys[] inputShowedTabKeys = new ShowedTabKeys[]{
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.SLOTS, AceTabNames.InputOutput.Slots.SLOTS_1_2),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.MADI1, AceTabNames.InputOutput.Madi1.MADI1_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.MADI1, AceTabNames.InputOutput.Madi1.MADI1_64),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.MADI2, AceTabNames.InputOutput.Madi2.MADI2_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.MADI2, AceTabNames.InputOutput.Madi2.MADI2_64),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.MADI3, AceTabNames.InputOutput.Madi3.MADI3_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.MADI3, AceTabNames.InputOutput.Madi3.MADI3_64),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.MADI4, AceTabNames.InputOutput.Madi4.MADI4_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.MADI4, AceTabNames.InputOutput.Madi4.MADI4_64),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_64),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_96),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_128),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_160),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_192),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_224),
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_256)
        };
        // The label detail receives all input pages plus the routing input patch pages;
        // ArraysUtils.append joins the two arrays and the result is cast back to ShowedTabKeys[].
        setDetailsTabIndexes(inputString, labelsString, (ShowedTabKeys[]) ArraysUtils.append(inputShowedTabKeys, new ShowedTabKeys[]{//input/label
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SLOT1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SLOT2),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.MADI1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.MADI2),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.MADI3),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.MADI4),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.NETWORK1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.GENERATOR),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.INPUT_MANAGER),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.FLEX_CHANNELS),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.MATMIX_64x64),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SUMMING_BUS)}));
        // Input levels point only to the first slots page, while the pad/phantom and AES source
        // details point to the slots tab without a sub-page.
        setDetailsTabIndexes(inputString, levelsString, new ShowedTabKeys[]{//input/level
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.SLOTS, AceTabNames.InputOutput.Slots.SLOTS_1_2)});
        setDetailsTabIndexes(inputString, "Φ", inputShowedTabKeys);
        setDetailsTabIndexes(inputString, "MUTE", inputShowedTabKeys);
        setDetailsTabIndexes(inputString, "PAD\n+48V", new ShowedTabKeys[]{//input/PAD 48V
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.SLOTS)});
        setDetailsTabIndexes(inputString, "AES SRC", new ShowedTabKeys[]{//input/AES SRC
                new ShowedTabKeys(DeviceTabNames.INPUT, AceTabNames.Input.SLOTS)});
        setTabIndexes(outString, new ShowedTabKeys(DeviceTabNames.OUTPUT));
        // Output tab paths mirroring the input ones; they serve the mute, levels and phase
        // details, and the label detail adds the routing output patch pages including both phones
        // outputs.
        ShowedTabKeys[] outputShowedTabKeys = new ShowedTabKeys[]{
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.SLOTS, AceTabNames.InputOutput.Slots.SLOTS_1_2),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.MADI1, AceTabNames.InputOutput.Madi1.MADI1_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.MADI1, AceTabNames.InputOutput.Madi1.MADI1_64),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.MADI2, AceTabNames.InputOutput.Madi2.MADI2_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.MADI2, AceTabNames.InputOutput.Madi2.MADI2_64),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.MADI3, AceTabNames.InputOutput.Madi3.MADI3_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.MADI3, AceTabNames.InputOutput.Madi3.MADI3_64),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.MADI4, AceTabNames.InputOutput.Madi4.MADI4_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.MADI4, AceTabNames.InputOutput.Madi4.MADI4_64),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_64),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_96),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_128),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_160),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_192),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_224),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.NETWORK1, AceTabNames.InputOutput.Network1.NETWORK1_256)};
        setDetailsTabIndexes(outString, labelsString, (ShowedTabKeys[]) ArraysUtils.append(outputShowedTabKeys, new ShowedTabKeys[]{//output/labels
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT2),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI2),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI3),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI4),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES2)
        }));
        setDetailsTabIndexes(outString, muteString, outputShowedTabKeys);
        setDetailsTabIndexes(outString, levelsString, outputShowedTabKeys);
        setDetailsTabIndexes(outString, "Φ", outputShowedTabKeys);
        setDetailsTabIndexes(outString, "FORMAT", new ShowedTabKeys[]{
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.FORMATS)
        });
        setDetailsTabIndexes(outString, "AES OUT\nDARK", new ShowedTabKeys[]{
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AceTabNames.Output.SLOTS)
        });
        // DSP detail rows take the sub-lists that were concatenated into the dsp section, so every
        // flag in the section appears in exactly one of these five rows.
        setScopeDetailProperties(NAME_DSP, "FLEX CH", dspFlex);
        setScopeDetailProperties(NAME_DSP, "PLUGINS", dspPlugins);
        setScopeDetailProperties(NAME_DSP, "MATMIX 64x64", dspMat64);
        setScopeDetailProperties(NAME_DSP, "SUM BUS", dspSum);
        setScopeDetailProperties(NAME_DSP, "DSP SET", dspSettings);
        setTabIndexes(NAME_DSP, new ShowedTabKeys(
                AceTabNames.DSP));
        // Tab keys here are paths of tab names from the top tab downward, for example DSP, then
        // DSP settings, then the flex channels settings page.
        setDetailsTabIndexes(NAME_DSP, "DSP SET", new ShowedTabKeys[]{
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.DSP_SETTINGS, AceTabNames.Dsp.DspSettings.FLEX_CHANNELS),
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.DSP_SETTINGS, AceTabNames.Dsp.DspSettings.MATMIX_64)
        });
        setDetailsTabIndexes(NAME_DSP, "FLEX CH", new ShowedTabKeys[]{//FLEX_CH
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.FLEX_CHANNELS, AceTabNames.Dsp.FlexChannels.FLEX_CHANNELS_32),
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.FLEX_CHANNELS, AceTabNames.Dsp.FlexChannels.FLEX_CHANNELS_64)
        });
        setDetailsTabIndexes(NAME_DSP, "PLUGINS", new ShowedTabKeys[]{
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.PLUGINS, AceTabNames.Dsp.Plugins.FIR_EQUALIZER, AceTabNames.Dsp.FIREqualizers.FIR_EQ_32),
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.PLUGINS, AceTabNames.Dsp.Plugins.FIR_EQUALIZER, AceTabNames.Dsp.FIREqualizers.FIR_EQ_64),
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.PLUGINS, AceTabNames.Dsp.Plugins.IIR_EQUALIZER, AceTabNames.Dsp.IIREqualizers.IIR_EQ_32),
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.PLUGINS, AceTabNames.Dsp.Plugins.IIR_EQUALIZER, AceTabNames.Dsp.IIREqualizers.IIR_EQ_64),
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.PLUGINS, AceTabNames.Dsp.Plugins.DELAY, AceTabNames.Dsp.Delays.DELAY_32),
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.PLUGINS, AceTabNames.Dsp.Plugins.DELAY, AceTabNames.Dsp.Delays.DELAY_64),
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.PLUGINS, AceTabNames.Dsp.Plugins.DYNAMIC, AceTabNames.Dsp.Dynamics.DYNAMIC_32),
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.PLUGINS, AceTabNames.Dsp.Plugins.DYNAMIC, AceTabNames.Dsp.Dynamics.DYNAMIC_64),
        });
        setDetailsTabIndexes(NAME_DSP, "MATMIX 64x64", new ShowedTabKeys[]{//MATMIX_64_64
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.MATMIX_64)
        });
        setDetailsTabIndexes(NAME_DSP, "SUM BUS", new ShowedTabKeys[]{//SUM_BUS
                new ShowedTabKeys(AceTabNames.DSP, ProdigyTabNames.Dsp.SUMMING_BUSSES, AceTabNames.Dsp.SummingBusses.SUM_BUS_LEVEL_32),
                new ShowedTabKeys(AceTabNames.DSP, ProdigyTabNames.Dsp.SUMMING_BUSSES, AceTabNames.Dsp.SummingBusses.SUM_BUS_LEVEL_64)
        });
        // Internal routing detail rows reuse the same lists that formed the internal routing
        // section; BYPASS points to the three DSP pages whose plugins supplied bypass flags.
        setScopeDetailProperties(NAME_INTERNAL_ROUTING, "INPUT MNG", inMng);
        setScopeDetailProperties(NAME_INTERNAL_ROUTING, "BYPASS", intBypass);
        setScopeDetailProperties(NAME_INTERNAL_ROUTING, "FLEX CH", intFlex);
        setScopeDetailProperties(NAME_INTERNAL_ROUTING, "MATMIX 64x64", intMat64);
        setScopeDetailProperties(NAME_INTERNAL_ROUTING, "SUM BUS", intSumRouting);
        setDetailsTabIndexes(NAME_INTERNAL_ROUTING, "INPUT MNG", new ShowedTabKeys[]{//INPUT_MNG
                new ShowedTabKeys(AceTabNames.INPUT, AceTabNames.Input.INPUT_MANAGER, AceTabNames.InputManager.INPUT_MANAGER_8),
                new ShowedTabKeys(AceTabNames.INPUT, AceTabNames.Input.INPUT_MANAGER, AceTabNames.InputManager.INPUT_MANAGER_16),
                new ShowedTabKeys(AceTabNames.INPUT, AceTabNames.Input.INPUT_MANAGER, AceTabNames.InputManager.INPUT_MANAGER_24),
                new ShowedTabKeys(AceTabNames.INPUT, AceTabNames.Input.INPUT_MANAGER, AceTabNames.InputManager.INPUT_MANAGER_32)
        });
        setDetailsTabIndexes(NAME_INTERNAL_ROUTING, "BYPASS", new ShowedTabKeys[]{//BYPASS
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.FLEX_CHANNELS),
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.MATMIX_64),
                new ShowedTabKeys(AceTabNames.DSP, ProdigyTabNames.Dsp.SUMMING_BUSSES)
        });
        setDetailsTabIndexes(NAME_INTERNAL_ROUTING, "MATMIX 64x64", new ShowedTabKeys[]{//MATMIX_64_64
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_64x64)
        });
        setDetailsTabIndexes(NAME_INTERNAL_ROUTING, "FLEX CH", new ShowedTabKeys[]{//FLEX_CH
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.FLEX_CHANNELS)
        });
        setDetailsTabIndexes(NAME_INTERNAL_ROUTING, "SUM BUS", new ShowedTabKeys[]{//SUM_BUS
                new ShowedTabKeys(AceTabNames.DSP, ProdigyTabNames.Dsp.SUMMING_BUSSES, ProdigyTabNames.Dsp.SummingBusses.ASSIGN)
        });
        // AUTOMIX GROUPS shows the group label, speed and bias flags, and AUTOMIX CHANNELS the
        // per-flex-channel automix flags.
        setScopeDetailProperties(NAME_AUTOMIX, "AUTOMIX GROUPS", automixSettings);
        setScopeDetailProperties(NAME_AUTOMIX, "AUTOMIX CHANNELS", automixChannel);
        setTabIndexes(NAME_AUTOMIX, new ShowedTabKeys[]{
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.AUTOMIX)
        });
        setDetailsTabIndexes(NAME_AUTOMIX, "AUTOMIX CHANNELS", new ShowedTabKeys[]{//AUTOMIX_CHANNELS
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.AUTOMIX)
        });
        setDetailsTabIndexes(NAME_AUTOMIX, "AUTOMIX GROUPS", new ShowedTabKeys[]{//AUTOMIX_GROUPS
                new ShowedTabKeys(AceTabNames.DSP, AceTabNames.Dsp.DSP_SETTINGS, AceTabNames.Dsp.DspSettings.AUTOMIX_SETTINGS)
        });
        // Each routing detail points to the routing output patch page of its port; SLOTS and PH
        // MNTR each list two pages.
        setTabIndexes(routingString, new ShowedTabKeys(DeviceTabNames.ROUTING));
        setDetailsTabIndexes(routingString, "SLOTS", new ShowedTabKeys[]{//SLOTS
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT2)
        });
        setDetailsTabIndexes(routingString, "MADI1", new ShowedTabKeys[]{//MADI1
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI1)
        });
        setDetailsTabIndexes(routingString, "MADI2", new ShowedTabKeys[]{//MADI2
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI2)
        });
        setDetailsTabIndexes(routingString, "MADI3", new ShowedTabKeys[]{//MADI3
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI3)
        });
        setDetailsTabIndexes(routingString, "MADI4", new ShowedTabKeys[]{//MADI4
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI4)
        });
        setDetailsTabIndexes(routingString, "NET1", new ShowedTabKeys[]{//NET1
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK1)
        });
        setDetailsTabIndexes(routingString, "PH MNTR", new ShowedTabKeys[]{//PH_MNTR
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES2)
        });
        // Settings details point to their settings pages; the general row covers the general, LTC,
        // generator and slot pages because the general list mixes those kinds of properties.
        setTabIndexes(settingString, new ShowedTabKeys(DeviceTabNames.SETTINGS));
        setDetailsTabIndexes(settingString, generalString, new ShowedTabKeys[]{//generalString
                new ShowedTabKeys(DeviceTabNames.SETTINGS, AceTabNames.Settings.GENERAL),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, AceTabNames.Settings.LTC),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, AceTabNames.Settings.GENERATORS),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, AceTabNames.Settings.SLOTS)
        });
        setDetailsTabIndexes(settingString, "MONITOR", new ShowedTabKeys[]{//MONITOR
                new ShowedTabKeys(DeviceTabNames.SETTINGS, AceTabNames.Settings.MONITORING)
        });
        setDetailsTabIndexes(settingString, "EARS", new ShowedTabKeys[]{//EARS
                new ShowedTabKeys(DeviceTabNames.SETTINGS, AceTabNames.Settings.EARS, AceTabNames.Ears.MADI),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, AceTabNames.Settings.EARS, AceTabNames.Ears.NETWORK_1)
        });
        setDetailsTabIndexes(settingString, "MADI REDUND", new ShowedTabKeys[]{//MADI_REDUND
                new ShowedTabKeys(DeviceTabNames.SETTINGS, AceTabNames.Settings.REDUNDANCY, AceTabNames.Settings.MadiRedundancy.MADI_1_2),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, AceTabNames.Settings.REDUNDANCY, AceTabNames.Settings.MadiRedundancy.MADI_3_4)
        });
        setDetailsTabIndexes(settingString, "GPIO", new ShowedTabKeys[]{//GPIO
                new ShowedTabKeys(DeviceTabNames.SETTINGS, AceTabNames.Settings.GPIO)
        });
        // Both sync details point to the top sync tab, and every group detail points to the top
        // groups tab.
        setTabIndexes(NAME_SYNC_SRC, new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes(NAME_SYNC_SRC, "CLOCK SETTINGS", new ShowedTabKeys[]{//CLOCK_SETTINGS
                new ShowedTabKeys(DeviceTabNames.SYNC)
        });
        setDetailsTabIndexes(NAME_SYNC_SRC, "SRC", new ShowedTabKeys[]{//SRC
                new ShowedTabKeys(DeviceTabNames.SYNC)
        });
        setTabIndexes(NAME_GROUP, new ShowedTabKeys(
                AceTabNames.GROUPS));
        setDetailsTabIndexes(NAME_GROUP, "LEVELS", new ShowedTabKeys[]{//LEVELS
                new ShowedTabKeys(AceTabNames.GROUPS)
        });
        setDetailsTabIndexes(NAME_GROUP, "MUTE", new ShowedTabKeys[]{//MUTE
                new ShowedTabKeys(AceTabNames.GROUPS)
        });
        setDetailsTabIndexes(NAME_GROUP, "LABELS", new ShowedTabKeys[]{//LABELS
                new ShowedTabKeys(AceTabNames.GROUPS)
        });
        setDetailsTabIndexes(NAME_GROUP, "EQs", new ShowedTabKeys[]{//EQs
                new ShowedTabKeys(AceTabNames.GROUPS)
        });
        setDetailsTabIndexes(NAME_GROUP, "DELAYS", new ShowedTabKeys[]{//DELAYS
                new ShowedTabKeys(AceTabNames.GROUPS)
        });
        setDetailsTabIndexes(NAME_GROUP, "FADING", new ShowedTabKeys[]{//FADING
                new ShowedTabKeys(AceTabNames.GROUPS)
        });

        // Per-detail lists for input, routing, output, sync, groups and settings are registered
        // here, after the tab keys; the labels must match those given to setScopeSetDetail above.
        setScopeDetailProperties(inputString, levelsString, inLevels);
        setScopeDetailProperties(inputString, labelsString, inLabels);
        setScopeDetailProperties(inputString, "Φ", inPhases);
        setScopeDetailProperties(inputString, "MUTE", inMute);
        // Pads and phantoms share one detail row, pads first, matching the single PAD and +48V
        // label registered earlier.
        List<BooleanProperty> inPadPhantoms = new ArrayList<>();
        inPadPhantoms.addAll(inPads);
        inPadPhantoms.addAll(inPhantoms);
        setScopeDetailProperties(inputString, "PAD\n+48V", inPadPhantoms);
        setScopeDetailProperties(inputString, "AES SRC", inSrcs);
        setScopeDetailProperties(routingString, "SLOTS", routingSlots);
        // Index i becomes port number i + 1, so the four MADI blocks map to details MADI1 to MADI4
        // and the one network block to NET1.
        for (int i = 0; i < routingMadi.size(); i++) {
            List<BooleanProperty> aList = routingMadi.get(i);
            setScopeDetailProperties(routingString, "MADI" + (i + 1), aList);
        }
        for (int i = 0; i < routingNet.size(); i++) {
            List<BooleanProperty> aList = routingNet.get(i);
            setScopeDetailProperties(routingString, "NET" + (i + 1), aList);
        }
        setScopeDetailProperties(routingString, "PH MNTR", routingPhones);
        setScopeDetailProperties(outString, levelsString, outLevels);
        setScopeDetailProperties(outString, labelsString, outLabels);
        setScopeDetailProperties(outString, "Φ", outPhases);
        setScopeDetailProperties(outString, "FORMAT", formats);
        setScopeDetailProperties(outString, muteString, outMutes);
        setScopeDetailProperties(outString, "AES OUT\nDARK", outDarkAES);
        setScopeDetailProperties(NAME_SYNC_SRC, "CLOCK SETTINGS", syncClock);
        setScopeDetailProperties(NAME_SYNC_SRC, "SRC", syncSrc);
        setScopeDetailProperties(NAME_GROUP, "LEVELS", groupLevels);
        setScopeDetailProperties(NAME_GROUP, "MUTE", groupMutes);
        setScopeDetailProperties(NAME_GROUP, "LABELS", groupLabels);
        setScopeDetailProperties(NAME_GROUP, "EQs", groupEqs);
        setScopeDetailProperties(NAME_GROUP, "DELAYS", groupDelays);
        setScopeDetailProperties(NAME_GROUP, "FADING", groupFading);
        setScopeDetailProperties(settingString, generalString, general);
        setScopeDetailProperties(settingString, "MADI REDUND", redundancy);
        setScopeDetailProperties(settingString, "EARS", settingsEars);
        setScopeDetailProperties(settingString, "MONITOR", monitor);
        setScopeDetailProperties(settingString, "GPIO", gpio);
        // Global mutes point to the home tab, and every one of their detail rows below does too.
        setTabIndexes(NAME_GLOBAL_MUTES, new ShowedTabKeys(DeviceTabNames.HOME));

        // HashMap iteration order is unspecified, so per-slot mute rows are registered in an order
        // that need not follow the slot enum; the label is built from NAMES_DEFAULT at the slot's
        // name index, with spaces removed and upper-cased in the root locale, so a default name
        // such as Madi 1 yields MUTE MADI1.
        for (Map.Entry<AceFacade.Slot, List<BooleanProperty>> entry : globalMuteMap.entrySet()) {
            AceFacade.Slot theSlot = entry.getKey();
            List<BooleanProperty> propertyList = entry.getValue();
            String defaultName = AceSlotsNamesFacade.NAMES_DEFAULT[theSlot.getSlotNameIdx()];
            String tmp = "MUTE " + defaultName.replaceAll(" ", "").toUpperCase(Locale.ROOT);
            setScopeDetailProperties(NAME_GLOBAL_MUTES, tmp, propertyList);
            setDetailsTabIndexes(NAME_GLOBAL_MUTES, tmp, new ShowedTabKeys[]{//tmp
                    new ShowedTabKeys(DeviceTabNames.HOME)
            });
        }
        // DSP and slot mute rows are registered after the per-slot rows, using the lists kept
        // aside when the section list was filled.
        setScopeDetailProperties(NAME_GLOBAL_MUTES, "MUTE DSP", muteDspProps);
        setDetailsTabIndexes(NAME_GLOBAL_MUTES, "MUTE DSP", new ShowedTabKeys[]{//MUTE_DSP
                new ShowedTabKeys(DeviceTabNames.HOME)
        });
        setScopeDetailProperties(NAME_GLOBAL_MUTES, "MUTE SLOTS", muteSlotsProps);
        setDetailsTabIndexes(NAME_GLOBAL_MUTES, "MUTE SLOTS", new ShowedTabKeys[]{//MUTE_SLOTS
                new ShowedTabKeys(DeviceTabNames.HOME)
        });
        // Called once, only after every section, detail, property list and tab key above has been
        // registered.
        build();
    }

    /**
     * Returns the flags of the routing value of each output channel from firstIndex inclusive to
     * lastIndex exclusive, in channel order; for example (512, 576) covers 64 channels, and an end
     * beyond the output list size makes subList throw IndexOutOfBoundsException.
     */
    private List<BooleanProperty> getOutputPatches(int firstIndex, int lastIndex) {
        // Fetches the facade again from the pane's virtual device, so this helper can be called by
        // itself; it relies on scopeSetFX already being set by the constructor.
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        List<AceOutputChannelFX> outList = facade.getOutputChannels().subList(firstIndex, lastIndex);
        List<BooleanProperty> pickOffs = new ArrayList<>();
        for (AceOutputChannelFX outFX : outList) {
            AceRoutingFacade routingFacade = facade.getRoutingFacade();
            ValueFX destination = routingFacade.getRoutingValue(outFX);
            // A channel whose routing value is null would fail on getOrigin, so each channel in
            // the range must have a routing value.
            pickOffs.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(destination.getOrigin()));
        }
        return pickOffs;
    }

    /**
     * Gathers output format flags in a fixed order: bit-transparent flags for MADI 1 to 4, then
     * network 1 and 2, then MADI channel counts, frame types, legacy and dark flags for ports 1 to
     * 4, and finally the slots bit-transparent flag.
     */
    private List<BooleanProperty> getOutputFormatsProperties() {
        List<BooleanProperty> outFormats = new ArrayList<>();

        // All properties are resolved before any flags are collected; each key must exist on the
        // device, since getOrigin is called on the lookup result directly.
        Property madi1OutputChannelCount = virtualDeviceFX.getProperty("madi1OutputChannelCount").getOrigin();
        Property madi2OutputChannelCount = virtualDeviceFX.getProperty("madi2OutputChannelCount").getOrigin();
        Property madi3OutputChannelCount = virtualDeviceFX.getProperty("madi3OutputChannelCount").getOrigin();
        Property madi4OutputChannelCount = virtualDeviceFX.getProperty("madi4OutputChannelCount").getOrigin();
        Property madi1OutputFrameType = virtualDeviceFX.getProperty("madi1OutputFrameType").getOrigin();
        Property madi2OutputFrameType = virtualDeviceFX.getProperty("madi2OutputFrameType").getOrigin();
        Property madi3OutputFrameType = virtualDeviceFX.getProperty("madi3OutputFrameType").getOrigin();
        Property madi4OutputFrameType = virtualDeviceFX.getProperty("madi4OutputFrameType").getOrigin();
        Property net1Transparent = virtualDeviceFX.getProperty("network1OutputBitTransparent").getOrigin();
        Property net2Transparent = virtualDeviceFX.getProperty("network2OutputBitTransparent").getOrigin();
        Property madi1Transparent = virtualDeviceFX.getProperty("madi1OutputBitTransparent").getOrigin();
        Property madi2Transparent = virtualDeviceFX.getProperty("madi2OutputBitTransparent").getOrigin();
        Property madi3Transparent = virtualDeviceFX.getProperty("madi3OutputBitTransparent").getOrigin();
        Property madi4Transparent = virtualDeviceFX.getProperty("madi4OutputBitTransparent").getOrigin();
        Property madi1Legacy = virtualDeviceFX.getProperty("madi1Legacy").getOrigin();
        Property madi2Legacy = virtualDeviceFX.getProperty("madi2Legacy").getOrigin();
        Property madi3Legacy = virtualDeviceFX.getProperty("madi3Legacy").getOrigin();
        Property madi4Legacy = virtualDeviceFX.getProperty("madi4Legacy").getOrigin();
        Property madi1OutDark = virtualDeviceFX.getProperty("madi1OutDark").getOrigin();
        Property madi2OutDark = virtualDeviceFX.getProperty("madi2OutDark").getOrigin();
        Property madi3OutDark = virtualDeviceFX.getProperty("madi3OutDark").getOrigin();
        Property madi4OutDark = virtualDeviceFX.getProperty("madi4OutDark").getOrigin();
        Property slotsBitTransparent = virtualDeviceFX.getProperty("slotsOutputBitTransparent").getOrigin();

        // The add order differs from the lookup order above, and this add order is the order the
        // FORMAT detail and the output section receive.
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi3Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi4Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(net1Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(net2Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1OutputChannelCount));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2OutputChannelCount));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi3OutputChannelCount));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi4OutputChannelCount));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1OutputFrameType));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2OutputFrameType));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi3OutputFrameType));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi4OutputFrameType));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1Legacy));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2Legacy));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi3Legacy));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi4Legacy));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1OutDark));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2OutDark));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi3OutDark));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi4OutDark));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(slotsBitTransparent));

        return outFormats;
    }

    /**
     * Maps each wrapper to its origin at the same index, so the result has the input's length and
     * order; a call with no arguments returns an empty array, and a null element fails on
     * getOrigin.
     */
    private ComponentDomainElement[] getFromFX(ComponentDomainElementFX<?>... components) {
        ComponentDomainElement[] result = new ComponentDomainElement[components.length];
        for (int i = 0; i < components.length; i++) {
            result[i] = components[i].getOrigin();
        }
        return result;
    }
}
