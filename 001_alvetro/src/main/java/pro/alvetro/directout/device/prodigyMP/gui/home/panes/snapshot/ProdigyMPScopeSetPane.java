/*
 * Builds the snapshot scope-set pane for this device: it gathers `BooleanProperty` objects from
 * the device's `SnapshotScopeSetFX` and files them under categories and sub-details shown by the
 * `ScopeSetPane` base class. Data flows one way. Channel lists, named device properties and DSP,
 * bus-assign, automix, routing and loudness facades are turned into domain elements. Each element
 * is passed to `scopeSetFX`, and the returned properties are appended to per-detail lists, which
 * are then concatenated into per-category lists. After that, category and detail labels are
 * declared, tied to tab key paths, given their property lists, and `build()` runs last. The label
 * strings are the shared key across all these base-class calls. `scopeSetFX` is shared by the
 * constructor and every private helper, so it must be set before any helper runs.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.ProdigyMPEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.inputmanager.ProdigyMPInputManagerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.limiter.ProdigyMPDynamicFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix16x4Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix8x8Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrix16x4BusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrix8x8BusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPBusAssignFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeter;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeterFacade;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ComponentDomainElement;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

/**
 * Does all its work in the constructor and adds only read-only helpers, so every category, detail,
 * tab mapping and property list is fixed once the constructor returns.
 */
public class ProdigyMPScopeSetPane extends ScopeSetPane {

    /**
     * Snapshot scope set taken from the device's snapshot service. Every helper below reads from
     * it. It is assigned in the constructor before the first helper call, because a helper called
     * earlier would see null.
     */
    private final SnapshotScopeSetFX scopeSetFX;

    /**
     * Convenience constructor that forwards `register = true` to the full constructor, so callers
     * that do not care about registration get the registering behaviour of `ScopeSetPane`.
     */
    public ProdigyMPScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, true);
    }

    /**
     * Builds the whole pane in four stages: gather property lists, declare category and detail
     * labels, map labels to tab paths, then attach the lists and call `build()`. The `register`
     * flag is only passed on to the superclass.
     */
    public ProdigyMPScopeSetPane(VirtualDeviceFX virtualDeviceFX, boolean register) {
        super(virtualDeviceFX, register);
        // Preferred width in pixels, as set through the JavaFX region sizing API that this pane
        // inherits.
        setPrefWidth(650);
        // Must come before `getSRC()` and `getAESOutDark()` a few lines down: those helpers
        // dereference this field, so moving this assignment later would make them throw a
        // NullPointerException.
        scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();

        // Nine category lists, one per top-level group shown in the pane. Each is filled later by
        // concatenating its detail lists, so its order follows the order of the `addAll` calls.
        List<BooleanProperty> input = new ArrayList<>();
        List<BooleanProperty> settings = new ArrayList<>();
        List<BooleanProperty> output = new ArrayList<>();
        List<BooleanProperty> dsp = new ArrayList<>();
        List<BooleanProperty> automix = new ArrayList<>();
        List<BooleanProperty> internalRouting = new ArrayList<>();
        List<BooleanProperty> outputRouting = new ArrayList<>();
        List<BooleanProperty> sync = new ArrayList<>();
        List<BooleanProperty> globalMutes = new ArrayList<>();

        // Detail lists for the input category. `inMute` is reassigned from `getInMutes()` further
        // down, so only the list that helper returns is used.
        List<BooleanProperty> inMute = new ArrayList<>();
        List<BooleanProperty> inPad = new ArrayList<>();
        List<BooleanProperty> inPhantom = new ArrayList<>();
        // Source settings for slots 1 to 8, sub-indices 1 to 4, computed now because they depend
        // only on `virtualDeviceFX` and `scopeSetFX`.
        List<BooleanProperty> inSRC = getSRC();
        List<BooleanProperty> outDarkAES = getAESOutDark();

        // Detail lists for the DSP category, filled by walking the DSP facade's flex channels,
        // matrices, summing busses and plugins.
        List<BooleanProperty> dspFlex = new ArrayList<>();
        List<BooleanProperty> dspSum = new ArrayList<>();
        List<BooleanProperty> dspMat16 = new ArrayList<>();
        List<BooleanProperty> dspMat8 = new ArrayList<>();
        List<BooleanProperty> dspSettings = new ArrayList<>();
        List<BooleanProperty> dspPlugins = new ArrayList<>();

        // Automix detail lists: group-level settings come from the automix groups facade, and
        // per-channel entries come from each flex channel.
        List<BooleanProperty> automixSettings = new ArrayList<>();
        List<BooleanProperty> automixChannel = new ArrayList<>();

        // Internal-routing details that need facade traversal. The flex, matrix 8x8 and matrix
        // 16x4 routing lists are built later from the routing facade.
        List<BooleanProperty> intBypass = new ArrayList<>();
        List<BooleanProperty> inMng = new ArrayList<>();
        List<BooleanProperty> intSumRouting = new ArrayList<>();

        // Output-routing details, one per range of the external routing list. The ranges are
        // bounded by the `ChannelsOffset` constants.
        List<BooleanProperty> outRoutingSlots = new ArrayList<>();
        List<BooleanProperty> outRoutingMadi1 = new ArrayList<>();
        List<BooleanProperty> outRoutingMadi2 = new ArrayList<>();
        List<BooleanProperty> outRoutingNet1 = new ArrayList<>();
        List<BooleanProperty> outRoutingNet2 = new ArrayList<>();
        List<BooleanProperty> outRoutingPhones = new ArrayList<>();

        List<BooleanProperty> syncClock = new ArrayList<>();
        List<BooleanProperty> syncSrc = new ArrayList<>();

        List<BooleanProperty> settingsEars = new ArrayList<>();

        // Flattened list of every input channel. It is indexed with absolute `ChannelsOffset`
        // values, so those constants must be positions in this flattened order.
        List<ChannelInFX> channelsIn = virtualDeviceFX.getFlattenChannelInList();
        // Inclusive range from `SLOT1_START` to `SLOT4_END`: both ends are visited. For example,
        // start 0 and end 31 would give 32 channels, each adding one pad and one phantom property.
        for (int i = ProdigyMPData.ChannelsOffset.SLOT1_START.getValue(); i <= ProdigyMPData.ChannelsOffset.SLOT4_END.getValue(); i++) {
            ChannelInFX channelInFX = channelsIn.get(i);
            ChannelIn origin = channelInFX.getOrigin();
            // Looks up a single named property per channel, unlike the `getAll...` calls elsewhere
            // that can return several properties per element.
            BooleanProperty pad = scopeSetFX.getSnapshottableBooleanProperty(origin, "pad");
            BooleanProperty phantom = scopeSetFX.getSnapshottableBooleanProperty(origin, "phantom");
            inPad.add(pad);
            inPhantom.add(phantom);
        }

        // Format properties combine fixed device properties with per-slot entries from the MADI
        // and network modules.
        List<BooleanProperty> formats = getOutputFormatsProperties();

        // Each helper walks the first eight input channel types and returns one entry per channel,
        // or two in some cases for levels.
        List<BooleanProperty> inLabels = getInLabels();
        List<BooleanProperty> inLevels = getInLevels();
        inMute = getInMutes();
        List<BooleanProperty> inPhases = getInPhases();

        // Output counterparts of the input helpers above; each also walks the first eight output
        // channel types.
        List<BooleanProperty> outLabels = getOutLabels();
        List<BooleanProperty> outLevels = getOutLevels();
        List<BooleanProperty> outPhases = getOutPhases();
        List<BooleanProperty> outMutes = getOutMutes();

        // The category list is the concatenation of its details. Levels and mutes come first here,
        // so the category list's order differs from the detail order declared later for this
        // category.
        input.addAll(inLevels);
        input.addAll(inMute);

        output.addAll(outLevels);
        output.addAll(outPhases);

        // Remaining input details, appended after levels and mutes. Pad and phantom are added as
        // separate blocks, one after the other.
        input.addAll(inLabels);
        input.addAll(inPad);
        input.addAll(inPhantom);
        input.addAll(inSRC);
        input.addAll(inPhases);

        // Output category order ends up as levels, phases, formats, mutes, labels, then AES out
        // dark.
        output.addAll(formats);
        output.addAll(outMutes);
        output.addAll(outLabels);
        output.addAll(outDarkAES);

        // DSP facade obtained for this device; the flex, matrix, summing-bus, input-manager,
        // plugin, group and module collections below are all read from it.
        ProdigyMPDspFacade prodigympDSPFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        // For each flex channel, its standard properties go to the DSP category and its automix
        // properties go to the automix category, so one walk fills both categories.
        for (ProdigyMPFlexChannelFX dspChannel : prodigympDSPFacade.getFlexChannels()) {
            dspFlex.addAll(dspChannel.getStandardScopeSetProperties());
            automixChannel.addAll(dspChannel.getAutomixStandardScopeSetProperties());

            // Each insert point contributes only its bypass element, and that element is filed
            // under internal routing rather than DSP.
            for (ProdigyMPInsertPointFacade plugin : dspChannel.getPluginsUnmodifiable()) {
                ComponentDomainElementFX<?> bypassElement = plugin.getBypassComponentDomainElementFX();
                // A single `ComponentDomainElementFX` becomes a one-element array of its origin,
                // which is the varargs form the scope set accepts.
                ComponentDomainElement[] elements = getFromFX(bypassElement);
                intBypass.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(elements));
            }
        }

        // For every 16x4 matrix, each bus's master plugins feed the bypass list, and the master
        // plus all its sources feed the 16x4 DSP detail.
        for (ProdigyMPMatrix16x4Facade matrix : prodigympDSPFacade.getMatrices16x4()) {
            for (ProdigyMPMatrix16x4BusFacade matrixBus : matrix.getMatrixBusses()) {
                ProdigyMPMatrixMasterChannelFX master = matrixBus.getMaster();
                for (ProdigyMPInsertPointFacade matrixMasterPlugin : master.getPluginsUnmodifiable()) {
                    intBypass.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(matrixMasterPlugin.getBypassComponentDomainElementFX())));
                }
                // Master properties are added before source properties, so within each bus the
                // master's entries come first.
                dspMat16.addAll(master.getStandardScopeSetProperties());
                for (ProdigyMPMatrixSourceChannelFX matrixSource : matrixBus.getSources()) {
                    dspMat16.addAll(matrixSource.getStandardScopeSetProperties());
                }
            }
            // Label and pan law are stored once per matrix, not per bus, so they sit outside the
            // bus loop.
            ComponentDomainElementFX<?> labelComponentDomainElementFX = matrix.getLabelComponentDomainElementFX();
            ComponentDomainElementFX<?> panLawComponentDomainElementFX = matrix.getPanLawComponentDomainElementFX();
            dspSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(labelComponentDomainElementFX)));
            dspSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(panLawComponentDomainElementFX)));
        }

        // Same traversal as the 16x4 block, but the results go to the 8x8 detail. Both matrix
        // kinds add label and pan law to the shared DSP settings list.
        for (ProdigyMPMatrix8x8Facade matrix : prodigympDSPFacade.getMatrices8x8()) {
            for (ProdigyMPMatrix8x8BusFacade matrixBus : matrix.getMatrixBusses()) {
                ProdigyMPMatrixMasterChannelFX master = matrixBus.getMaster();
                for (ProdigyMPInsertPointFacade matrixMasterPlugin : master.getPluginsUnmodifiable()) {
                    intBypass.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(matrixMasterPlugin.getBypassComponentDomainElementFX())));
                }
                dspMat8.addAll(matrixBus.getMaster().getStandardScopeSetProperties());
                for (ProdigyMPMatrixSourceChannelFX source : matrixBus.getSources()) {
                    dspMat8.addAll(source.getStandardScopeSetProperties());
                }
            }
            ComponentDomainElementFX<?> labelComponentDomainElementFX = matrix.getLabelComponentDomainElementFX();
            ComponentDomainElementFX<?> panLawComponentDomainElementFX = matrix.getPanLawComponentDomainElementFX();
            dspSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(labelComponentDomainElementFX)));
            dspSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(panLawComponentDomainElementFX)));
        }

        // Each summing bus gives its insert-point bypass elements to internal routing and its
        // standard properties to the summing-bus DSP detail.
        for (ProdigyMPSummingBusChannelFX summingBus : prodigympDSPFacade.getSummingBusses()) {
            for (ProdigyMPInsertPointFacade sumBusPlugin : summingBus.getPluginsUnmodifiable()) {
                intBypass.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(sumBusPlugin.getBypassComponentDomainElementFX())));
            }
            dspSum.addAll(summingBus.getStandardScopeSetProperties());
        }

        // Every element of every input manager is passed in a single call, so one manager can
        // contribute many properties.
        for (ProdigyMPInputManagerFacade inputManager : prodigympDSPFacade.getInputManagers()) {
            inMng.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(inputManager.getAllComponentDomainElementsFX())));
        }

        // Bus assignments come as segments of `ValueFX` objects, IO segments first and DSP
        // segments second. Every value in both kinds of segment lands in the same summing-bus
        // routing detail.
        ProdigyMPBusAssignFacade prodigyMPBusAssignFacade = ProdigyMPBusAssignFacade.getInstance(virtualDeviceFX);
        for (List<ValueFX> assignIOSegment : prodigyMPBusAssignFacade.getAssignIOSegments()) {
            for (ValueFX valueFX : assignIOSegment) {
                // A `ValueFX` argument selects the `Value[]` overload of `getFromFX`, which
                // returns a one-element array here.
                intSumRouting.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(valueFX)));
            }
        }
        for (List<ValueFX> assignDSPSegment : prodigyMPBusAssignFacade.getAssignDSPSegments()) {
            for (ValueFX valueFX : assignDSPSegment) {
                intSumRouting.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(valueFX)));
            }
        }

        // The FIR equalizers, IIR equalizers, delays and dynamics all feed one plugin detail, in
        // that fixed order.
        for (ProdigyMPEqualizerFacade equalizer : prodigympDSPFacade.getFirEqualizers()) {
            dspPlugins.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(equalizer.getComponentDomainElementsFX())));
        }
        for (ProdigyMPEqualizerFacade equalizer : prodigympDSPFacade.getIirEqualizers()) {
            dspPlugins.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(equalizer.getComponentDomainElementsFX())));
        }
        for (ProdigyMPDelayFacade delay : prodigympDSPFacade.getDelays()) {
            dspPlugins.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(delay.getComponentDomainElementsFX())));
        }
        for (ProdigyMPDynamicFacade dynamic : prodigympDSPFacade.getDynamics()) {
            dspPlugins.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(dynamic.getComponentDomainElementsFX())));
        }

        // Only three elements per automix group are collected: label, speed and bias. Channel-side
        // automix entries were already gathered from the flex channels.
        AutomixGroupsFacade automixGroupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
        ObservableList<AutomixGroupFacade> automixGroupList = automixGroupsFacade.getGroupList();
        for (AutomixGroupFacade groupFacade : automixGroupList) {
            ComponentDomainElementFX<?> labelElement = groupFacade.getLabelComponentDomainElementFX();
            ComponentDomainElement[] labelElements = getFromFX(labelElement);
            automixSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(labelElements));
            // Variable names differ from the getter (`releaseElement` wraps the speed element);
            // the getter decides what is collected.
            ComponentDomainElementFX<?> releaseElement = groupFacade.getSpeedComponentDomainElementFX();
            ComponentDomainElement[] releaseElements = getFromFX(releaseElement);
            automixSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(releaseElements));
            ComponentDomainElementFX<?> biasElement = groupFacade.getBiasComponentDomainElementFX();
            ComponentDomainElement[] biasElements = getFromFX(biasElement);
            automixSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(biasElements));
        }

        // DSP category order is flex, 8x8, 16x4, summing bus, settings, plugins. This is
        // independent of the sub-detail order declared later.
        dsp.addAll(dspFlex);
        dsp.addAll(dspMat8);
        dsp.addAll(dspMat16);
        dsp.addAll(dspSum);
        dsp.addAll(dspSettings);
        dsp.addAll(dspPlugins);

        // Group settings come before channel entries in the automix category list.
        automix.addAll(automixSettings);
        automix.addAll(automixChannel);

        // These three origins are fetched early but used later: `ltcSource` seeds the general
        // list, and the two redundancy properties seed the redundancy list.
        Property ltcSource = virtualDeviceFX.getProperty("ltcSource").getOrigin();
        Property redundancyEnable = virtualDeviceFX.getProperty("madiRedundancyMode").getOrigin();
        Property redundancySource = virtualDeviceFX.getProperty("madiRedundancyForceSource").getOrigin();
        // The list returned by this first call is then extended in place, so it must accept
        // additions. The same pattern is used for `monitor`, `general` and `redundancy`.
        List<BooleanProperty> gpio = scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpiOutput1").getOrigin());
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpiOutput2").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpi1Polarity").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpi2Polarity").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpo1Polarity").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("gpo2Polarity").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("madiToGpo").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("recallSnapshot1").getOrigin()));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("recallSnapshot2").getOrigin()));

        // Monitor details cover monitor and phones channel selections, routing sources, labels,
        // and the solo bus with its four monitoring modes, all as named device properties.
        List<BooleanProperty> monitor = scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("monitor1LeftChannel").getOrigin());
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("monitor1RightChannel").getOrigin()));
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("monitor2LeftChannel").getOrigin()));
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("monitor2RightChannel").getOrigin()));
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("phones1RoutingSource").getOrigin()));
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("phones2RoutingSource").getOrigin()));
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("monitor1RoutingSource").getOrigin()));
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("monitor2RoutingSource").getOrigin()));
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("phones1Label").getOrigin()));
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("phones2Label").getOrigin()));
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("monitor1Label").getOrigin()));
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("monitor2Label").getOrigin()));
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("soloBus").getOrigin()));
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("soloBusMonitoringModePH1").getOrigin()));
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("soloBusMonitoringModePH2").getOrigin()));
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("soloBusMonitoringModeMON1").getOrigin()));
        monitor.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("soloBusMonitoringModeMON2").getOrigin()));

        // Clock settings are all plain named device properties, each passed on its own, so a
        // single property lookup per key.
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("clockPriorities").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("manualSync").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("slot1AutoEnable").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("slot2AutoEnable").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("slot3AutoEnable").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("slot4AutoEnable").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("madi1AutoEnable").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("madi2AutoEnable").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("network1AutoEnable").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("network2AutoEnable").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("wck1AutoEnable").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("wck1OutTerm75").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("wck2AutoEnable").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("ltcAutoEnable").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("wck2OutTerm75").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("followRange").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("clockRange").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("videoBase").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("wck1Out1FS").getOrigin()));
        syncClock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("wck2Out1FS").getOrigin()));

        // These calls pass two origins at once, so each call returns the properties for both
        // elements together.
        syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("madi1InFastSrc").getOrigin(), virtualDeviceFX.getProperty("madi1FastSrcFS").getOrigin()));
        syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("madi2InFastSrc").getOrigin(), virtualDeviceFX.getProperty("madi2FastSrcFS").getOrigin()));

        syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("madi1InFastSrc").getOrigin(), virtualDeviceFX.getProperty("madi1OutFastSrc").getOrigin()));
        syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("madi2InFastSrc").getOrigin(), virtualDeviceFX.getProperty("madi2OutFastSrc").getOrigin()));

        // Network source settings: the fast-source and standard-source keys for both network
        // ports.
        syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("network1FastSrc").getOrigin()));
        syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("network2FastSrc").getOrigin()));
        syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("network1Src").getOrigin()));
        syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("network2Src").getOrigin()));

        // Auto fast-source flags for both MADI ports and both network ports.
        syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("madi1AutoFastSrc").getOrigin()));
        syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("madi2AutoFastSrc").getOrigin()));
        syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("network1AutoFastSrc").getOrigin()));
        syncSrc.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("network2AutoFastSrc").getOrigin()));

        // Each MADI2 slot adds its source in, source out and source sample-rate elements in one
        // call. An empty module list adds nothing.
        List<BasicMadi2ModuleFacade> madi2ModuleFacades = prodigympDSPFacade.getMadi2ModuleFacades();
        for (BasicMadi2ModuleFacade moduleFacade : madi2ModuleFacades) {
            ArrayList<ProdigyMadi2SlotFacade> slotFacades = moduleFacade.getSlotFacades();
            for (ProdigyMadi2SlotFacade slotFacade : slotFacades) {
                List<BooleanProperty> properties = scopeSetFX.getAllSnapshottableBooleanProperties(slotFacade.getSrcInComponentDomainElementFX().getOrigin(),
                        slotFacade.getSrcOutComponentDomainElementFX().getOrigin(), slotFacade.getSrcFSComponentDomainElementFX().getOrigin());
                syncSrc.addAll(properties);
            }
        }
        // Each network module slot contributes a single source element.
        List<BasicNetbaseDuoModuleFacade> netbaseDuoModuleFacades = prodigympDSPFacade.getNetbaseDuoModuleFacades();
        for (BasicNetbaseDuoModuleFacade moduleFacade : netbaseDuoModuleFacades) {
            for (NetbaseDuoSlotFacade slotFacade : moduleFacade.getSlotFacades()) {
                List<BooleanProperty> properties = scopeSetFX.getAllSnapshottableBooleanProperties(slotFacade.getSrcComponentDomainElementFX().getOrigin());
                syncSrc.addAll(properties);
            }
        }

        // Sync category is clock settings followed by source settings.
        sync.addAll(syncClock);
        sync.addAll(syncSrc);

        // Group-channel details; `groupProperties` becomes the concatenation used for the GROUPS
        // category.
        List<ProdigyMPGroupChannelFX> groupChannels = prodigympDSPFacade.getGroupChannels();
        List<BooleanProperty> groupProperties = new ArrayList<>();
        List<BooleanProperty> groupLevels = new ArrayList<>();
        List<BooleanProperty> groupMutes = new ArrayList<>();
        List<BooleanProperty> groupLabels = new ArrayList<>();
        List<BooleanProperty> groupEqs = new ArrayList<>();
        List<BooleanProperty> groupDelays = new ArrayList<>();
        List<BooleanProperty> groupFading = new ArrayList<>();
        // Level, mute and label come from each group channel as single ready-made properties,
        // while EQ, delay and fade-out are lists derived from each group's facades.
        for (ProdigyMPGroupChannelFX groupChannel : groupChannels) {
            groupLevels.add(groupChannel.getLevelScopeSetProperty());
            groupMutes.add(groupChannel.getMuteScopeSetProperty());
            groupLabels.add(groupChannel.getLabelScopeSetProperty());
            groupEqs.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(groupChannel.getEqualizerFacade().getComponentDomainElementsFX())));
            groupDelays.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(groupChannel.getDelayFacade().getComponentDomainElementsFX())));
            groupFading.addAll(groupChannel.getFadeoutFacade().getAllScopeSetProperties());
        }
        // Outside the loop, the shared fading coefficient is added exactly once, even when there
        // are zero group channels.
        groupFading.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("fadingCoefficient").getOrigin()));

        // GROUPS category order: levels, mutes, labels, EQs, delays, fading.
        groupProperties.addAll(groupLevels);
        groupProperties.addAll(groupMutes);
        groupProperties.addAll(groupLabels);
        groupProperties.addAll(groupEqs);
        groupProperties.addAll(groupDelays);
        groupProperties.addAll(groupFading);

        // The general settings list starts from the LTC source fetched earlier and grows through
        // many later additions, including lambdas below. It is never reassigned, which is what
        // lets those lambdas capture it.
        List<BooleanProperty> general = scopeSetFX.getAllSnapshottableBooleanProperties(ltcSource);
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("silentMode").getOrigin()));
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("tempThreshold").getOrigin()));
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("color").getOrigin()));

        // `midi_xp` maps to a list of maps, and every value of every map is added, whatever its
        // key. If the key is missing, `get` returns null and this chain throws a
        // NullPointerException.
        virtualDeviceFX.getValuesMap().get("midi_xp").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .forEach(valueFX -> general.addAll(
                        scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.getOrigin())));

        // The generator channel type is found by name and its channel list is read directly.
        ObservableList<ChannelInFX> generatorList = virtualDeviceFX.getChannelTypeInFromName("GENERATOR").getChannelInList();
        // `subList(2, 8)` covers indices 2 through 7, so six generator channels each add a level
        // and a mute property (12 entries). The list needs at least eight entries, or `subList`
        // throws IndexOutOfBoundsException.
        for (ChannelInFX channelInFX : generatorList.subList(2, 8)) {
            ChannelIn origin = channelInFX.getOrigin();
            general.add(scopeSetFX.getSnapshottableBooleanProperty(origin, "level"));
            general.add(scopeSetFX.getSnapshottableBooleanProperty(origin, "mute"));
        }
        // Two tone-frequency properties follow the generator channels in the general list.
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("toneFrequency1").getOrigin()));
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("toneFrequency2").getOrigin()));

        // MIDI protocol and MIDI offset are device-wide properties stored with the general
        // settings.
        PropertyFX midiProtocol = virtualDeviceFX.getProperty("midiProtocol");
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(midiProtocol.getOrigin()));

        PropertyFX midiPtOffset = virtualDeviceFX.getProperty("midiPtOffset");
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(midiPtOffset.getOrigin()));

        // Each loudness meter adds a meter value and a label. The meter is looked up by enum
        // constant and the label by loop index.
        ProdigyLoudnessMeterFacade mappingFacade = ProdigyLoudnessMeterFacade.getInstance(virtualDeviceFX);
        ProdigyLoudnessMeter[] loudnessMeters = ProdigyLoudnessMeter.values();
        // `values()` returns the constants in declaration order, so `i` equals each meter's
        // ordinal. The label lookup by `i` therefore pairs with the same meter, e.g. the third
        // constant uses label index 2.
        for (int i = 0, loudnessMetersLength = loudnessMeters.length; i < loudnessMetersLength; i++) {
            ProdigyLoudnessMeter loudnessMeter = loudnessMeters[i];
            ComponentDomainElementFX<?> meterValue = mappingFacade.getMeterValue(loudnessMeter);
            List<BooleanProperty> properties = scopeSetFX.getAllSnapshottableBooleanProperties(meterValue.getOrigin());
            general.addAll(properties);

            ComponentDomainElementFX<?> labelValue = mappingFacade.getLabelComponentDomainElementFX(i);
            general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(labelValue.getOrigin()));
        }
        // Loudness mode is a single device property appended after all per-meter entries.
        PropertyFX loudnessMode = virtualDeviceFX.getProperty("loudnessMode");
        List<BooleanProperty> modeBoolean = scopeSetFX.getAllSnapshottableBooleanProperties(loudnessMode.getOrigin());
        general.addAll(modeBoolean);

        // Output and input slot names are stored as lists of maps keyed by the strings shown.
        // Every map value is taken, output names first, then input names.
        List<Map<String, ValueFX>> outputSlotNameMap = virtualDeviceFX.getValuesMap().get("slot_name");
        List<Map<String, ValueFX>> inputSlotNameMap = virtualDeviceFX.getValuesMap().get("input_slot_name");

        // Flattens every map in the output slot-name list and adds each value's properties to the
        // general list.
        outputSlotNameMap.stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .forEach(valueFX -> {
                    Value value = valueFX.getOrigin();
                    general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(value));
                });
        inputSlotNameMap.stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .forEach(valueFX -> {
                    Value value = valueFX.getOrigin();
                    general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(value));
                });

        // Redundancy starts from the mode and forced-source properties fetched earlier, then adds
        // the two MADI force triggers.
        List<BooleanProperty> redundancy = scopeSetFX.getAllSnapshottableBooleanProperties(redundancyEnable);
        redundancy.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(redundancySource));
        redundancy.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("forceMadi1Trigger").getOrigin()));
        redundancy.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("forceMadi2Trigger").getOrigin()));
        // Each MADI2 module adds its redundancy mode and forced-source elements in one call.
        for (BasicMadi2ModuleFacade moduleFacade : prodigympDSPFacade.getMadi2ModuleFacades()) {
            redundancy.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(moduleFacade.getRedModeComponentDomainElementFX().getOrigin(), moduleFacade.getForceSourceComponentDomainElementFX().getOrigin()));
        }

        // `i` runs 1 to 6, building keys such as `earsPort1` to `earsPort6`. Each port has four
        // properties, giving 24 lookups in total.
        for (int i = 1; i < 7; i++) {
            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("earsPort" + i).getOrigin()));
            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("earsPortDr" + i).getOrigin()));
            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("earsPriority" + i).getOrigin()));
            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("earsForce" + i).getOrigin()));
        }

        // The routing facade supplies both internal routing lists (flex, 8x8, 16x4) and the
        // external routing list.
        ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
        List<ValueFX> flexChRouting = routingFacade.getFlexChannelRoutingValues();
        // `toArray(new ValueFX[0])` turns the list into the array form expected by the
        // `ValueFX...` overload of `getFromFX`. An empty list gives an empty array.
        Value[] flexFromFX = getFromFX(flexChRouting.toArray(new ValueFX[0]));
        List<BooleanProperty> intFlex = scopeSetFX.getAllSnapshottableBooleanProperties(flexFromFX);

        // Same conversion for the 8x8 mixer routing values, split into steps with named locals.
        ValueFX[] matrix8FX = routingFacade.getMixer8x8RoutingValues().toArray(new ValueFX[0]);
        Value[] matrix8Values = getFromFX(matrix8FX);
        List<BooleanProperty> intMat8 = scopeSetFX.getAllSnapshottableBooleanProperties(matrix8Values);

        // Same conversion for the 16x4 mixer routing values, done in one expression.
        ValueFX[] mat16FX = routingFacade.getMixer16x4RoutingValues().toArray(new ValueFX[0]);
        List<BooleanProperty> intMat16 = scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(mat16FX));

        // External routing values are indexed by the same `ChannelsOffset` constants used for the
        // flattened input list, so both lists must share that position layout.
        List<ValueFX> externalRouting = routingFacade.getExternalRoutingValues();
        // Both ends of each range are inclusive, as in the pad/phantom loop; each value adds its
        // properties to the slot output-routing detail.
        for (int i = ProdigyMPData.ChannelsOffset.SLOT1_START.getValue(); i <= ProdigyMPData.ChannelsOffset.SLOT4_END.getValue(); i++) {
            ValueFX valueFX = externalRouting.get(i);
            outRoutingSlots.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.getOrigin()));
        }

        // MADI1 output routing, taken from its own inclusive offset range of the external routing
        // list.
        for (int i = ProdigyMPData.ChannelsOffset.MADI1_START.getValue(); i <= ProdigyMPData.ChannelsOffset.MADI1_END.getValue(); i++) {
            ValueFX valueFX = externalRouting.get(i);
            outRoutingMadi1.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.getOrigin()));
        }

        // MADI2 output routing over its inclusive offset range.
        for (int i = ProdigyMPData.ChannelsOffset.MADI2_START.getValue(); i <= ProdigyMPData.ChannelsOffset.MADI2_END.getValue(); i++) {
            ValueFX valueFX = externalRouting.get(i);
            outRoutingMadi2.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.getOrigin()));
        }

        // Network 1 output routing over its inclusive offset range.
        for (int i = ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue(); i <= ProdigyMPData.ChannelsOffset.NETWORK1_END.getValue(); i++) {
            ValueFX valueFX = externalRouting.get(i);
            outRoutingNet1.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.getOrigin()));
        }

        // Network 2 output routing over its inclusive offset range.
        for (int i = ProdigyMPData.ChannelsOffset.NETWORK2_START.getValue(); i <= ProdigyMPData.ChannelsOffset.NETWORK2_END.getValue(); i++) {
            ValueFX valueFX = externalRouting.get(i);
            outRoutingNet2.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.getOrigin()));
        }

        // Phones range; the pane labels this detail "PH MNTR".
        for (int i = ProdigyMPData.ChannelsOffset.PHONES_START.getValue(); i <= ProdigyMPData.ChannelsOffset.PHONES_END.getValue(); i++) {
            ValueFX valueFX = externalRouting.get(i);
            outRoutingPhones.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.getOrigin()));
        }

        // Internal-routing category order: bypass, summing-bus assignments, flex, 8x8, 16x4, then
        // input managers.
        internalRouting.addAll(intBypass);
        internalRouting.addAll(intSumRouting);
        internalRouting.addAll(intFlex);
        internalRouting.addAll(intMat8);
        internalRouting.addAll(intMat16);
        internalRouting.addAll(inMng);

        // Output-routing category order follows the device's port groups: slots, MADI1, MADI2,
        // NET1, NET2, phones.
        outputRouting.addAll(outRoutingSlots);
        outputRouting.addAll(outRoutingMadi1);
        outputRouting.addAll(outRoutingMadi2);
        outputRouting.addAll(outRoutingNet1);
        outputRouting.addAll(outRoutingNet2);
        outputRouting.addAll(outRoutingPhones);

        // Settings category order: general, ears, redundancy, GPIO, monitor. This differs from the
        // detail order declared below.
        settings.addAll(general);
        settings.addAll(settingsEars);
        settings.addAll(redundancy);
        settings.addAll(gpio);
        settings.addAll(monitor);

        // Each global mute is wrapped in a new `ArrayList`, which copies the returned elements, so
        // later changes to these lists do not touch the returned ones.
        List<BooleanProperty> muteAllSlots = new ArrayList<>(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("muteAllSlots").getOrigin()));
        List<BooleanProperty> muteAllNetwork1 = new ArrayList<>(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("muteAllNetwork1").getOrigin()));
        List<BooleanProperty> muteAllNetwork2 = new ArrayList<>(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("muteAllNetwork2").getOrigin()));
        List<BooleanProperty> muteAllMadi1 = new ArrayList<>(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("muteAllMadi1").getOrigin()));
        List<BooleanProperty> muteAllMadi2 = new ArrayList<>(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("muteAllMadi2").getOrigin()));
        List<BooleanProperty> muteAllDsp = new ArrayList<>(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("muteAllDsp").getOrigin()));

        // Global mute category order differs from the detail order declared below (slots, NET1,
        // NET2, MADI1, MADI2, DSP).
        globalMutes.addAll(muteAllSlots);
        globalMutes.addAll(muteAllMadi1);
        globalMutes.addAll(muteAllMadi2);
        globalMutes.addAll(muteAllNetwork1);
        globalMutes.addAll(muteAllNetwork2);
        globalMutes.addAll(muteAllDsp);

        // Localized labels, upper-cased. These strings become the keys for the input, output and
        // settings categories and for some details, so every later call for those entries must use
        // the same variables, not literals.
        MultiBundle bundle = ProdigyBundle.getAllBundlesAbove();
        String inputString = bundle.getString("input").toUpperCase();
        String labelsString = bundle.getString("labels").toUpperCase();
        String muteString = bundle.getString("mute_caps").toUpperCase();
        String levelsString = bundle.getString("levels").toUpperCase();
        String settingString = bundle.getString("settings").toUpperCase();
        String generalString = bundle.getString("general").toUpperCase();
        String outString = bundle.getString("out_caps").toUpperCase();

        // Declares the input category and its detail labels. Details such as "PAD\n+48V" contain a
        // newline, and the tab-mapping and property calls must repeat these strings exactly.
        setScopeSetDetail(inputString,
                new String[]{levelsString, "MUTE", "Φ", "PAD\n+48V", "AES SRC", labelsString});
        // Internal routing and DSP both have details named "FLEX CH", "MATMIX 16X4", "MATMIX 8X8"
        // and "SUM BUS". They stay distinct because every later call also names the category.
        setScopeSetDetail("INTERNAL ROUTING",
                new String[]{"INPUT MNG", "FLEX CH", "BYPASS",
                        "MATMIX 16X4", "MATMIX 8X8", "SUM BUS"});
        setScopeSetDetail("DSP",
                new String[]{"DSP SET", "FLEX CH", "PLUGINS",
                        "MATMIX 16X4", "MATMIX 8X8", "SUM BUS"});
        // Two automix details; their lists come from the group facade and the flex channels.
        setScopeSetDetail("AUTOMIX",
                new String[]{"AUTOMIX CHANNELS", "AUTOMIX GROUPS"});
        setScopeSetDetail("OUTPUT ROUTING",
                new String[]{"SLOT", "MADI1", "MADI2", "NET1", "NET2", "PH MNTR"});
        // Output uses the localized `muteString` for its mute detail while input uses the literal
        // "MUTE". Each category's later calls use its own form consistently.
        setScopeSetDetail(outString,
                new String[]{levelsString, muteString, "Φ", labelsString, "FORMAT", "AES OUT\nDARK"});
        // The category label contains a newline, and all sync calls below repeat "SYNC\nSRC"
        // exactly.
        setScopeSetDetail("SYNC\nSRC", new String[]{"CLOCK SETTINGS", "SRC"});
        setScopeSetDetail("GROUPS",
                new String[]{"LEVELS", "MUTE", "LABELS", "EQs", "DELAYS", "FADING"});
        // Settings details; the first uses the localized general label, the rest are literals.
        setScopeSetDetail(settingString,
                new String[]{generalString, "MONITOR", "EARS", "MADI REDUND", "GPIO"});
        // Six global-mute details, one per mute-all property collected above.
        setScopeSetDetail("GLOBAL MUTES",
                new String[]{"MUTE SLOTS", "MUTE NET1", "MUTE NET2",
                        "MUTE MADI1", "MUTE MADI2", "MUTE DSP"});
        // Tab path for the whole input category: a single `DeviceTabNames.INPUT` key.
        setTabIndexes(inputString, new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT}));
        // Input labels map to the input tabs of every port group and its sub-pages, plus every
        // input patch page under routing. Labels appear in both places, so both sets of tabs are
        // listed.
        setDetailsTabIndexes(inputString, labelsString,
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_128}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_128}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SLOT1}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SLOT2}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SLOT3}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SLOT4}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.MADI1}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.MADI2}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.NETWORK1}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.NETWORK2}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.GENERATOR}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.INPUT_MANAGER}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.FLEX_CHANNELS}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.MATMIX_16x4}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.MATMIX_8x8}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SUMMING_BUS})
        );
        // Input levels map to the slot page and every MADI and network sub-page, but not to
        // routing tabs.
        setDetailsTabIndexes(inputString, levelsString,
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_128}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_128})
        );
        // Pad and phantom apply only to slot inputs, so only the slots tab is mapped; this matches
        // the slot-only range used when collecting them.
        setDetailsTabIndexes(inputString, "PAD\n+48V",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS})
        );
        // Input mutes map to the same thirteen input pages as levels.
        setDetailsTabIndexes(inputString, "MUTE",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_128}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_128})
        );
        // Input phase maps to the same thirteen pages as levels and mutes.
        setDetailsTabIndexes(inputString, "Φ",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_128}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_128})
        );
        // Source settings come only from slot properties, so only the slots input tab is mapped.
        setDetailsTabIndexes(inputString, "AES SRC",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS})
        );
        // The output category opens on the output slots tab, one level deeper than the input
        // category's single key.
        setTabIndexes(outString, new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS}));
        // Output levels map to the slots page and all MADI and network output sub-pages.
        setDetailsTabIndexes(outString, levelsString,
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_128}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_128})
        );
        // Output phase uses the same thirteen output pages.
        setDetailsTabIndexes(outString, "Φ",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_128}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_128})
        );
        // Output mutes use the localized mute label and the same thirteen pages.
        setDetailsTabIndexes(outString, muteString,
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_128}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_128})
        );
        // Output labels add the output patch pages under routing, including both phones outputs,
        // after the thirteen output pages.
        setDetailsTabIndexes(outString, labelsString,
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_128}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_32}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_64}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_96}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_128}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT1}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT2}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT3}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT4}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI1}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI2}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK1}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK2}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES1}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES2})
        );
        // Formats map only to the output formats tab.
        setDetailsTabIndexes(outString, "FORMAT",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.FORMATS})
        );
        // AES out dark properties are per-slot keys, so the detail maps to the output slots tab.
        setDetailsTabIndexes(outString, "AES OUT\nDARK",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS})
        );
        // Every sync detail maps to the single sync tab.
        setTabIndexes("SYNC\nSRC",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.SYNC})
        );
        setDetailsTabIndexes("SYNC\nSRC", "CLOCK SETTINGS",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.SYNC})
        );
        setDetailsTabIndexes("SYNC\nSRC", "SRC",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.SYNC})
        );
        // Every group detail maps to the single groups tab.
        setTabIndexes("GROUPS",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.GROUPS})
        );
        setDetailsTabIndexes("GROUPS", "LEVELS",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.GROUPS})
        );
        setDetailsTabIndexes("GROUPS", "MUTE",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.GROUPS})
        );
        setDetailsTabIndexes("GROUPS", "LABELS",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.GROUPS})
        );
        setDetailsTabIndexes("GROUPS", "EQs",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.GROUPS})
        );
        setDetailsTabIndexes("GROUPS", "DELAYS",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.GROUPS})
        );
        setDetailsTabIndexes("GROUPS", "FADING",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.GROUPS})
        );
        // Automix maps to the automix page inside DSP, but the groups detail points to the automix
        // settings page under DSP settings.
        setTabIndexes("AUTOMIX",
                new ShowedTabKeys(new TabKey[]{
                        ProdigyMPTabNames.DSP,
                        ProdigyMPTabNames.Dsp.AUTOMIX}));
        setDetailsTabIndexes("AUTOMIX", "AUTOMIX CHANNELS",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.AUTOMIX})
        );
        setDetailsTabIndexes("AUTOMIX", "AUTOMIX GROUPS",
                new ShowedTabKeys(new TabKey[]{
                        ProdigyMPTabNames.DSP,
                        ProdigyMPTabNames.Dsp.DSP_SETTINGS,
                        ProdigyMPTabNames.Dsp.DspSettings.AUTOMIX_SETTINGS})
        );
        // DSP category tab key, followed by details for settings, flex channels, plugins, both
        // matrix kinds and summing busses.
        setTabIndexes("DSP", new ShowedTabKeys(new TabKey[]{ProdigyTabNames.DSP}));
        // DSP settings covers the settings page and its 16x4 and 8x8 sub-pages, matching the label
        // and pan law collected per matrix.
        setDetailsTabIndexes("DSP", "DSP SET",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_SETTINGS}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_SETTINGS, ProdigyMPTabNames.Dsp.MATMIX_16}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_SETTINGS, ProdigyMPTabNames.Dsp.MATMIX_8})
        );
        setDetailsTabIndexes("DSP", "FLEX CH",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.FLEX_CHANNELS})
        );
        // Plugins map to the four plugin tabs whose facades were read (FIR, IIR, delay, dynamic),
        // plus an external plugin tab and the side-chain routing page.
        setDetailsTabIndexes("DSP", "PLUGINS",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.PLUGINS, ProdigyMPTabNames.Dsp.Plugins.FIR_EQUALIZER}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.PLUGINS, ProdigyMPTabNames.Dsp.Plugins.IIR_EQUALIZER}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.PLUGINS, ProdigyMPTabNames.Dsp.Plugins.DELAY}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.PLUGINS, ProdigyMPTabNames.Dsp.Plugins.DYNAMIC}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.PLUGINS, ProdigyMPTabNames.Dsp.Plugins.EXTERNAL}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SIDE_CHAIN})
        );
        // Eight tab paths, MATMIX_1 to MATMIX_8, under the 16x4 page.
        setDetailsTabIndexes("DSP", "MATMIX 16X4",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_1}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_2}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_3}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_4}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_5}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_6}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_7}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_8})
        );
        // The 8x8 matrices continue the numbering at MATMIX_9 to MATMIX_16.
        setDetailsTabIndexes("DSP", "MATMIX 8X8",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_9}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_10}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_11}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_12}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_13}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_14}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_15}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_16})
        );
        setDetailsTabIndexes("DSP", "SUM BUS",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyTabNames.Dsp.SUMMING_BUSSES})
        );
        // Input manager routing maps to four input-manager pages inside the input tab.
        setDetailsTabIndexes("INTERNAL ROUTING", "INPUT MNG",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.INPUT, ProdigyTabNames.Input.INPUT_MANAGER, ProdigyMPTabNames.InputManager.INPUT_MANAGER_8}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.INPUT, ProdigyTabNames.Input.INPUT_MANAGER, ProdigyMPTabNames.InputManager.INPUT_MANAGER_16}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.INPUT, ProdigyTabNames.Input.INPUT_MANAGER, ProdigyMPTabNames.InputManager.INPUT_MANAGER_24}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.INPUT, ProdigyTabNames.Input.INPUT_MANAGER, ProdigyMPTabNames.InputManager.INPUT_MANAGER_32})
        );
        // Bypass elements come from flex channels, matrix masters and summing busses, so this maps
        // the DSP root, all sixteen matrix pages and the summing-bus page.
        setDetailsTabIndexes("INTERNAL ROUTING", "BYPASS",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_1}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_2}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_3}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_4}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_5}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_6}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_7}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_8}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_9}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_10}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_11}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_12}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_13}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_14}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_15}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_16}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyTabNames.Dsp.SUMMING_BUSSES})
        );
        // Routing pages for matrices 1 to 8 of the 16x4 kind, under DSP routing output.
        setDetailsTabIndexes("INTERNAL ROUTING", "MATMIX 16X4",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_16x4_1}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_16x4_2}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_16x4_3}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_16x4_4}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_16x4_5}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_16x4_6}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_16x4_7}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_16x4_8}));
        // Routing pages for matrices 1 to 8 of the 8x8 kind, under DSP routing output.
        setDetailsTabIndexes("INTERNAL ROUTING", "MATMIX 8X8",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_8x8_1}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_8x8_2}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_8x8_3}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_8x8_4}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_8x8_5}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_8x8_6}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_8x8_7}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MATMIX_8x8_8}));
        // Flex channel routing maps to a single DSP routing output page.
        setDetailsTabIndexes("INTERNAL ROUTING", "FLEX CH",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.FLEX_CHANNELS}));
        // Summing bus routing maps to the assign page, where the bus-assign segments gathered
        // above live.
        setDetailsTabIndexes("INTERNAL ROUTING", "SUM BUS",
                new ShowedTabKeys(new TabKey[]{ProdigyTabNames.DSP, ProdigyTabNames.Dsp.SUMMING_BUSSES, ProdigyTabNames.Dsp.SummingBusses.ASSIGN}));
        // Slot output routing maps to the four slot patch pages, matching the
        // `SLOT1_START`–`SLOT4_END` range.
        setDetailsTabIndexes("OUTPUT ROUTING", "SLOT",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT1}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT2}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT3}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT4}));
        setDetailsTabIndexes("OUTPUT ROUTING", "MADI1",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI1}));
        setDetailsTabIndexes("OUTPUT ROUTING", "MADI2",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI2}));
        setDetailsTabIndexes("OUTPUT ROUTING", "NET1",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK1}));
        setDetailsTabIndexes("OUTPUT ROUTING", "NET2",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK2}));
        // The phones range of external routing maps to both phones patch pages.
        setDetailsTabIndexes("OUTPUT ROUTING", "PH MNTR",
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES1}),
                new ShowedTabKeys(new TabKey[]{ProdigyMPTabNames.ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES2}));
        // Settings category tab key; its details each map to one or more settings sub-tabs.
        setTabIndexes(settingString,
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.SETTINGS}));
        // General settings span general, LTC, generators, MIDI and slots tabs, which matches the
        // LTC source, generator channels, MIDI values and slot names collected into `general`.
        setDetailsTabIndexes(settingString, generalString,
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.GENERAL}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.LTC}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.GENERATORS}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.MIDI}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.SLOTS}));
        setDetailsTabIndexes(settingString, "MONITOR",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.MONITORING}));
        setDetailsTabIndexes(settingString, "EARS",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.EARS}));
        setDetailsTabIndexes(settingString, "MADI REDUND",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.REDUNDANCY}));
        setDetailsTabIndexes(settingString, "GPIO",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.GPIO}));
        // Global mutes, and each of their details, map to the home tab.
        setTabIndexes("GLOBAL MUTES",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.HOME}));
        setDetailsTabIndexes("GLOBAL MUTES", "MUTE MADI1",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.HOME}));
        setDetailsTabIndexes("GLOBAL MUTES", "MUTE MADI2",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.HOME}));
        setDetailsTabIndexes("GLOBAL MUTES", "MUTE NET1",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.HOME}));
        setDetailsTabIndexes("GLOBAL MUTES", "MUTE NET2",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.HOME}));
        setDetailsTabIndexes("GLOBAL MUTES", "MUTE SLOTS",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.HOME}));
        setDetailsTabIndexes("GLOBAL MUTES", "MUTE DSP",
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.HOME}));

        // Attaches each category's concatenated list under the same label used in
        // `setScopeSetDetail`. The GROUPS category list is attached further down.
        setScopeSetProperties(inputString, input);
        setScopeSetProperties(outString, output);
        setScopeSetProperties("DSP", dsp);
        setScopeSetProperties("AUTOMIX", automix);
        setScopeSetProperties("INTERNAL ROUTING", internalRouting);
        setScopeSetProperties("OUTPUT ROUTING", outputRouting);
        setScopeSetProperties("SYNC\nSRC", sync);
        setScopeSetProperties("GLOBAL MUTES", globalMutes);
        setScopeSetProperties(settingString, settings);
        // Attaches detail lists by category and detail label; both strings must match a declared
        // pair.
        setScopeDetailProperties(inputString, levelsString, inLevels);
        setScopeDetailProperties(inputString, "MUTE", inMute);
        setScopeDetailProperties(inputString, "AES SRC", inSRC);
        // Pad and phantom are kept apart for the category list but merged here, pad entries first,
        // because the pane shows them as one detail.
        List<BooleanProperty> inPadPhantom = new ArrayList<>();
        inPadPhantom.addAll(inPad);
        inPadPhantom.addAll(inPhantom);
        setScopeDetailProperties(inputString, "PAD\n+48V", inPadPhantom);
        setScopeDetailProperties(inputString, labelsString, inLabels);
        setScopeDetailProperties(inputString, "Φ", inPhases);
        setScopeDetailProperties(outString, levelsString, outLevels);
        setScopeDetailProperties(outString, labelsString, outLabels);
        setScopeDetailProperties(outString, "FORMAT", formats);
        setScopeDetailProperties(outString, muteString, outMutes);
        setScopeDetailProperties(outString, "Φ", outPhases);
        setScopeDetailProperties(outString, "AES OUT\nDARK", outDarkAES);
        // DSP details reuse the same lists that were concatenated into `dsp`, so the category list
        // and its details hold the same property objects.
        setScopeDetailProperties("DSP", "FLEX CH", dspFlex);
        setScopeDetailProperties("DSP", "PLUGINS", dspPlugins);
        setScopeDetailProperties("DSP", "MATMIX 16X4", dspMat16);
        setScopeDetailProperties("DSP", "MATMIX 8X8", dspMat8);
        setScopeDetailProperties("DSP", "SUM BUS", dspSum);
        setScopeDetailProperties("DSP", "DSP SET", dspSettings);
        setScopeDetailProperties("AUTOMIX", "AUTOMIX GROUPS", automixSettings);
        setScopeDetailProperties("AUTOMIX", "AUTOMIX CHANNELS", automixChannel);
        setScopeDetailProperties("INTERNAL ROUTING", "INPUT MNG", inMng);
        setScopeDetailProperties("INTERNAL ROUTING", "BYPASS", intBypass);
        setScopeDetailProperties("INTERNAL ROUTING", "FLEX CH", intFlex);
        setScopeDetailProperties("INTERNAL ROUTING", "MATMIX 16X4", intMat16);
        setScopeDetailProperties("INTERNAL ROUTING", "MATMIX 8X8", intMat8);
        setScopeDetailProperties("INTERNAL ROUTING", "SUM BUS", intSumRouting);
        setScopeDetailProperties("OUTPUT ROUTING", "SLOT", outRoutingSlots);
        setScopeDetailProperties("OUTPUT ROUTING", "MADI1", outRoutingMadi1);
        setScopeDetailProperties("OUTPUT ROUTING", "MADI2", outRoutingMadi2);
        setScopeDetailProperties("OUTPUT ROUTING", "NET1", outRoutingNet1);
        setScopeDetailProperties("OUTPUT ROUTING", "NET2", outRoutingNet2);
        setScopeDetailProperties("OUTPUT ROUTING", "PH MNTR", outRoutingPhones);
        setScopeDetailProperties("SYNC\nSRC", "CLOCK SETTINGS", syncClock);
        setScopeDetailProperties("SYNC\nSRC", "SRC", syncSrc);
        // GROUPS category list, then its six details, each using a list that was concatenated into
        // `groupProperties`.
        setScopeSetProperties("GROUPS", groupProperties);
        setScopeDetailProperties("GROUPS", "LEVELS", groupLevels);
        setScopeDetailProperties("GROUPS", "MUTE", groupMutes);
        setScopeDetailProperties("GROUPS", "LABELS", groupLabels);
        setScopeDetailProperties("GROUPS", "EQs", groupEqs);
        setScopeDetailProperties("GROUPS", "DELAYS", groupDelays);
        setScopeDetailProperties("GROUPS", "FADING", groupFading);
        // Settings details; the general list includes all entries added by the stream lambdas
        // above.
        setScopeDetailProperties(settingString, generalString, general);
        setScopeDetailProperties(settingString, "EARS", settingsEars);
        setScopeDetailProperties(settingString, "MADI REDUND", redundancy);
        setScopeDetailProperties(settingString, "MONITOR", monitor);
        setScopeDetailProperties(settingString, "GPIO", gpio);
        // Global mute details use the copied lists that were also concatenated into `globalMutes`.
        setScopeDetailProperties("GLOBAL MUTES", "MUTE SLOTS", muteAllSlots);
        setScopeDetailProperties("GLOBAL MUTES", "MUTE MADI1", muteAllMadi1);
        setScopeDetailProperties("GLOBAL MUTES", "MUTE MADI2", muteAllMadi2);
        setScopeDetailProperties("GLOBAL MUTES", "MUTE NET1", muteAllNetwork1);
        setScopeDetailProperties("GLOBAL MUTES", "MUTE NET2", muteAllNetwork2);
        setScopeDetailProperties("GLOBAL MUTES", "MUTE DSP", muteAllDsp);


        // Runs after every detail, tab mapping and property list has been registered, as the last
        // step of the constructor.
        build();
    }

    /**
     * Maps each FX wrapper to its origin, keeping positions. Zero arguments give an empty array,
     * and a null element throws a NullPointerException. Arguments whose static type is `ValueFX`
     * go to the other overload.
     */
    private ComponentDomainElement[] getFromFX(ComponentDomainElementFX<?>... components) {
        ComponentDomainElement[] result = new ComponentDomainElement[components.length];
        for (int i = 0; i < components.length; i++) {
            result[i] = components[i].getOrigin();
        }
        return result;
    }

    /**
     * `ValueFX` version of the conversion, returning `Value[]` of the same length with the same
     * order.
     */
    private Value[] getFromFX(ValueFX... values) {
        Value[] result = new Value[values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = values[i].getOrigin();
        }
        return result;
    }

    /**
     * Walks the first eight input channel types. Types 0–3 add a level and a trim per channel,
     * types 4–7 add only trim. For example, a type 0 channel adds two entries and a type 5 channel
     * adds one. It needs at least eight types.
     */
    private List<BooleanProperty> getInLevels() {
        List<BooleanProperty> allLevels = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Indexed access into the device's channel type list; the loop bound of eight is
            // hard-coded.
            ChannelTypeInFX typeInFX = virtualDeviceFX.getChannelTypeInList().get(i);
            for (ChannelInFX inFX : typeInFX.getCompleteChannelInList()) {
                ChannelIn origin = inFX.getOrigin();
                // Only the first four types contribute a level property; trim is added for every
                // type.
                if (i < 4) {
                    BooleanProperty level = scopeSetFX.getSnapshottableBooleanProperty(origin, "level");
                    allLevels.add(level);
                }
                BooleanProperty trim = scopeSetFX.getSnapshottableBooleanProperty(origin, "trim");
                allLevels.add(trim);
            }
        }
        return allLevels;
    }

    /**
     * For each channel of the first eight output types, adds a level property then a trim
     * property, so each output channel adds two adjacent entries.
     */
    private List<BooleanProperty> getOutLevels() {
        List<BooleanProperty> allLabels = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            ChannelTypeOutFX typeInFX = virtualDeviceFX.getChannelTypeOutList().get(i);
            for (ChannelOutFX outFX : typeInFX.getCompleteChannelOutList()) {
                ChannelOut origin = outFX.getOrigin();
                BooleanProperty label = scopeSetFX.getSnapshottableBooleanProperty(origin, "level");
                BooleanProperty trim = scopeSetFX.getSnapshottableBooleanProperty(origin, "trim");
                allLabels.add(label);
                allLabels.add(trim);
            }
        }
        return allLabels;
    }

    /**
     * One phase property per channel across the first eight input types, in type order then
     * channel order.
     */
    private List<BooleanProperty> getInPhases() {
        List<BooleanProperty> allLabels = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            ChannelTypeInFX typeInFX = virtualDeviceFX.getChannelTypeInList().get(i);
            for (ChannelInFX inFX : typeInFX.getCompleteChannelInList()) {
                BooleanProperty label = scopeSetFX.getSnapshottableBooleanProperty(inFX.getOrigin(), "phase");
                allLabels.add(label);
            }
        }
        return allLabels;
    }

    /**
     * One phase property per channel across the first eight output types.
     */
    private List<BooleanProperty> getOutPhases() {
        List<BooleanProperty> allLabels = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            ChannelTypeOutFX typeInFX = virtualDeviceFX.getChannelTypeOutList().get(i);
            for (ChannelOutFX outFX : typeInFX.getCompleteChannelOutList()) {
                BooleanProperty label = scopeSetFX.getSnapshottableBooleanProperty(outFX.getOrigin(), "phase");
                allLabels.add(label);
            }
        }
        return allLabels;
    }

    /**
     * One label property per channel across the first eight input types; the result is used for
     * both the category list and the labels detail.
     */
    private List<BooleanProperty> getInLabels() {
        List<BooleanProperty> allLabels = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            ChannelTypeInFX typeInFX = virtualDeviceFX.getChannelTypeInList().get(i);
            for (ChannelInFX inFX : typeInFX.getCompleteChannelInList()) {
                BooleanProperty label = scopeSetFX.getSnapshottableBooleanProperty(inFX.getOrigin(), "label");
                allLabels.add(label);
            }
        }
        return allLabels;
    }

    /**
     * One label property per channel across the first eight output types.
     */
    private List<BooleanProperty> getOutLabels() {
        List<BooleanProperty> allLabels = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            ChannelTypeOutFX typeInFX = virtualDeviceFX.getChannelTypeOutList().get(i);
            for (ChannelOutFX outFX : typeInFX.getCompleteChannelOutList()) {
                BooleanProperty label = scopeSetFX.getSnapshottableBooleanProperty(outFX.getOrigin(), "label");
                allLabels.add(label);
            }
        }
        return allLabels;
    }

    /**
     * One mute property per channel across the first eight input types; this replaces the list
     * first created for `inMute`.
     */
    private List<BooleanProperty> getInMutes() {
        List<BooleanProperty> allLabels = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            ChannelTypeInFX typeInFX = virtualDeviceFX.getChannelTypeInList().get(i);
            for (ChannelInFX inFX : typeInFX.getCompleteChannelInList()) {
                BooleanProperty label = scopeSetFX.getSnapshottableBooleanProperty(inFX.getOrigin(), "mute");
                allLabels.add(label);
            }
        }
        return allLabels;
    }

    /**
     * One mute property per channel across the first eight output types.
     */
    private List<BooleanProperty> getOutMutes() {
        List<BooleanProperty> allLabels = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            ChannelTypeOutFX typeInFX = virtualDeviceFX.getChannelTypeOutList().get(i);
            for (ChannelOutFX outFX : typeInFX.getCompleteChannelOutList()) {
                BooleanProperty label = scopeSetFX.getSnapshottableBooleanProperty(outFX.getOrigin(), "mute");
                allLabels.add(label);
            }
        }
        return allLabels;
    }

    /**
     * Loops `i` from 1 to 8 and `j` from 1 to 4, so it looks up 32 device properties. Each one may
     * contribute several entries.
     */
    private List<BooleanProperty> getSRC() {
        List<BooleanProperty> srcs = new ArrayList<>();

        for (int i = 1; i < 9; i += 1) {
            for (int j = 1; j < 5; j += 1) {
                // Builds keys from `slot1Src1` through `slot8Src4`. A key without a matching
                // device property makes `getProperty(...).getOrigin()` fail.
                String key = "slot" + i + "Src" + j;
                PropertyFX property = virtualDeviceFX.getProperty(key);
                srcs.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(property.getOrigin()));
            }
        }
        return srcs;
    }

    /**
     * Same 8 by 4 key pattern as `getSRC`, building keys such as `slot3AesOutDark2`, for a total
     * of 32 lookups.
     */
    private List<BooleanProperty> getAESOutDark() {
        List<BooleanProperty> outDark = new ArrayList<>();

        for (int i = 1; i < 9; i += 1) {
            for (int j = 1; j < 5; j += 1) {
                String key = "slot" + i + "AesOutDark" + j;
                PropertyFX property = virtualDeviceFX.getProperty(key);
                outDark.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(property.getOrigin()));
            }
        }
        return outDark;
    }

    /**
     * Collects output format settings: thirteen fixed device properties, then per-slot entries
     * from the MADI2 and network modules of the DSP facade.
     */
    private List<BooleanProperty> getOutputFormatsProperties() {
        List<BooleanProperty> outFormats = new ArrayList<>();
        Property channelCountMadi1 = virtualDeviceFX.getProperty("madi1OutputChannelCount").getOrigin();
        Property channelCountMadi2 = virtualDeviceFX.getProperty("madi2OutputChannelCount").getOrigin();
        Property frameTypeMadi1 = virtualDeviceFX.getProperty("madi1OutputFrameType").getOrigin();
        Property frameTypeMadi2 = virtualDeviceFX.getProperty("madi2OutputFrameType").getOrigin();
        Property slotsTransparent = virtualDeviceFX.getProperty("slotsOutputBitTransparent").getOrigin();
        Property madi1Transparent = virtualDeviceFX.getProperty("madi1OutputBitTransparent").getOrigin();
        Property madi2Transparent = virtualDeviceFX.getProperty("madi2OutputBitTransparent").getOrigin();
        Property net1Transparent = virtualDeviceFX.getProperty("network1OutputBitTransparent").getOrigin();
        Property net2Transparent = virtualDeviceFX.getProperty("network2OutputBitTransparent").getOrigin();
        Property madi1Legacy = virtualDeviceFX.getProperty("madi1Legacy").getOrigin();
        Property madi2Legacy = virtualDeviceFX.getProperty("madi2Legacy").getOrigin();
        Property madi1OutDark = virtualDeviceFX.getProperty("madi1OutDark").getOrigin();
        Property madi2OutDark = virtualDeviceFX.getProperty("madi2OutDark").getOrigin();

        // Bit-transparent flags come first, then MADI channel counts, frame types, legacy flags
        // and out-dark flags, each for MADI1 then MADI2.
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(slotsTransparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(net1Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(net2Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(channelCountMadi1));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(channelCountMadi2));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(frameTypeMadi1));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(frameTypeMadi2));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1Legacy));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2Legacy));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1OutDark));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2OutDark));

        // Fetches the DSP facade again, with the same device argument the constructor uses.
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        List<BasicMadi2ModuleFacade> madi2ModuleFacades = dspFacade.getMadi2ModuleFacades();
        for (BasicMadi2ModuleFacade moduleFacade : madi2ModuleFacades) {
            ArrayList<ProdigyMadi2SlotFacade> slotFacades = moduleFacade.getSlotFacades();
            for (ProdigyMadi2SlotFacade slotFacade : slotFacades) {
                // Four elements per MADI2 slot are passed in one call: channel mode, 96k frame,
                // legacy and out-dark.
                outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                        slotFacade.getChModeComponentDomainElementFX().getOrigin(),
                        slotFacade.getFrame96kComponentDomainElementFX().getOrigin(),
                        slotFacade.getLegacyComponentDomainElementFX().getOrigin(),
                        slotFacade.getOutDarkComponentDomainElementFX().getOrigin()));
            }
        }

        // Each network module slot adds only its bit-transparent element.
        List<BasicNetbaseDuoModuleFacade> netbaseDuoModuleFacades = dspFacade.getNetbaseDuoModuleFacades();
        for (BasicNetbaseDuoModuleFacade moduleFacade : netbaseDuoModuleFacades) {
            for (NetbaseDuoSlotFacade slotFacade : moduleFacade.getSlotFacades()) {
                outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(slotFacade.getBitTransparentComponentDomainElementFX().getOrigin()));
            }
        }

        // The returned list is used for the output category list and the FORMAT detail, so the
        // same property objects appear in both.
        return outFormats;

    }
}
